/*
 * Holds a comment whose target arrives as an untyped object and converts it on demand into one of
 * three typed beans. Each getter serializes targetObject to JSON with GsonUtils, parses that into
 * its own bean class and keeps the result in a private field, so later calls reuse it. None of the
 * getters looks at type; the caller picks the one that fits.
 */
package callara.client.android.library.bean;

import yourpet.client.android.corelibrary.GsonUtils;

public class UserCommentBean {
    public int type;
    public Object targetObject;
    public UserBean user;

    private UserShareReviewBean userShareReviewBean;
    private UserAdoptCommentBean userAdoptCommentBean;
    private UserMateCommentBean userMateCommentBean;
    public UserShareReviewBean getUserShareReviewBean() {
        // A null parse result is not kept, so the conversion is tried again on the next call.
        if (userShareReviewBean == null) {
            String targetObjectstr = GsonUtils.getInstance().parseIfNull(targetObject);
            userShareReviewBean = GsonUtils.getInstance().parseIfNull(UserShareReviewBean.class, targetObjectstr);
        }
        return userShareReviewBean;
    }

    public UserAdoptCommentBean getUserAdoptCommentBean() {
        if (userAdoptCommentBean == null) {
            String targetObjectstr = GsonUtils.getInstance().parseIfNull(targetObject);
            userAdoptCommentBean = GsonUtils.getInstance().parseIfNull(UserAdoptCommentBean.class, targetObjectstr);
        }
        return userAdoptCommentBean;
    }

    public UserMateCommentBean getUserMateCommentBean() {
        if (userMateCommentBean == null) {
            String targetObjectstr = GsonUtils.getInstance().parseIfNull(targetObject);
            userMateCommentBean = GsonUtils.getInstance().parseIfNull(UserMateCommentBean.class, targetObjectstr);
        }
        return userMateCommentBean;
    }

}
