/*
 * A serializable user record, filled from JSON and written back with GsonUtils, whose int codes
 * are read through boolean helpers. The follow checks consult the UserController singleton first,
 * so a uid it marks special counts as followed whatever relation holds. setAttention moves
 * relation between its follow and unfollow codes. Equality and hashing use only uid, so two copies
 * with the same uid are equal even if other fields differ.
 */
package callara.client.android.library.bean;

import android.text.TextUtils;

import callara.client.android.library.account.AccountManager;
import callara.client.android.library.controller.UserController;
import callara.client.android.utils.Helper;
import callara.client.android.utils.java.BitUtils;

import java.io.Serializable;
import java.util.List;

import yourpet.client.android.corelibrary.GsonUtils;

public class UserBean implements Serializable {
    /**
     * Kept fixed so serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = -7777805041407328486L;
    public long uid;// 用户id
    public int level;//等级
    public String nickName;
    public String note;
    public String signText;//签名
    public String icon;
    public int gender;// 性别，1 表示男
    public int authFlag;//认证标识 1 表示该用户已验证，其它取值表示未验证
    public int expert;// expert 1表示是达人

    /**
     * Codes read below: 0 is no relation, 2 attention, 3 fans, 4 friend; setAttention turns 2 into
     * 1 on unfollow.
     */
    public int relation;// 与此人的关系
    public String authExplain;//认证说明
    public long birthday;//宠主的出生日期
    public String address;
    public String cityName;
    public int cityId;


    /**
     * setSpecial stores 1 for true and 2 for false; the default 0 also reads as false.
     */
    private int isSpecial;

    public boolean isSpecial() {
        return isSpecial == 1;
    }

    public void setSpecial(boolean special) {
        this.isSpecial = special?1:2;
    }

    public int vip;
    public int chatPrivacy;

    public List<PetBean> pets;

    /**
     * 认证标识
     */
    public boolean isAuthFlag() {
        return authFlag == 1;
    }



    /**
     * 达人
     */
    public boolean isExpert() {
        return expert == 1;
    }

    /**
     * 特殊用户或达人
     */
    public boolean isAuthFlagSpecial() {
        // A special user by UserController wins over the expert flag.
        if (UserController.getInstance().isSpecialUser(uid)) {
            return true;
        } else {
            return isExpert();
        }
    }

    public boolean isShowMessageNotice() {
        // Takes element 3 of the array Helper.int2Bytes builds from chatPrivacy and returns true
        // only when BitUtils.checkBitValue reports bit 0 of that byte unset.
        return !BitUtils.checkBitValue(Helper.int2Bytes(chatPrivacy)[3], 0);
    }

    public boolean isBoy() {
        return gender == 1;
    }

    public boolean isNoRelation() {
        return relation == 0;
    }

    /**
     * 我关注的人或者好友
     */
    public boolean isAttentionOrFriend() {
        if (UserController.getInstance().isSpecialUser(uid)) {
            return true;
        } else {
            return relation == 2
                    || relation == 4;
        }
    }

    /**
     * 是否关注着
     */
    public boolean isAttention() {
        if (UserController.getInstance().isSpecialUser(uid)) {
            return true;
        } else {
            return relation == 2;
        }
    }

    /**
     * 是否粉丝
     */
    public boolean isFans() {
        return relation == 3;
    }

    /**
     * 是否好友
     */
    public boolean isFriend() {
        return relation == 4;
    }

    /**
     * Unfollow turns 4 into 3 and 2 into 1; follow turns 0 or 1 into 2 and 3 into 4. For example,
     * a fan at 3 who is followed becomes friend 4. Other codes stay as they are, so repeating a
     * call with the same argument changes nothing.
     */
    public void setAttention(boolean isAttention) {
        if (!isAttention) {
            if (relation == 4) {
                relation = 3;
            } else if (relation == 2) {
                relation = 1;
            }
        } else {
            if (relation == 0 || relation == 1) {
                relation = 2;
            } else if (relation == 3) {
                relation = 4;
            }
        }
    }

    public boolean isCanBeChat() {
        // Needs a positive uid and a non-empty display name, so a user with neither note nor
        // nickname cannot be chatted with.
        return uid > 0 && !TextUtils.isEmpty(getDisplayName());
    }


    public boolean isMe() {
        // Compares against the uid of the account AccountManager reports as logged in.
        return AccountManager.getInstance().getLoginAccount().getUid() == uid;
    }

    public String getDisplayName() {
        // A non-empty note overrides nickName; nickName is returned as is, even when null or
        // empty.
        if (TextUtils.isEmpty(note)) {
            return nickName;
        } else {
            return note;
        }
    }

    public String toJsonString() {
        return GsonUtils.getInstance().parseIfNull(this);
    }


    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof UserBean) {
            UserBean data = (UserBean) o;
            result = data.uid == uid;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits as Long.hashCode does; for uid 10001 the high half is
        // zero, so the result is 10001.
        return (int) (uid ^ (uid >>> 32));
    }

    public static UserBean makeYourPetHelper() {
        // Built locally with a fixed uid, icon and nickname, not loaded from the server.
        UserBean user = new UserBean();
        user.icon = "http://img.example/sysicon/pet_help.jpg";
        user.uid = 10001L;
        user.nickName = "有宠小助手";
        return user;
    }



}
