/*
 * Represents the signed-in user by uid, nickname, icon and a hardware notice value, and hands out
 * that user's database and data stores. Each store getter creates its store on first call, passing
 * this Account, and returns that same instance on every later call, so all callers share one store
 * per type per Account. The getters and getDatabase are synchronized on the Account, so concurrent
 * first calls cannot create two instances. Only the notice value can change after construction,
 * and it stays in memory until updateToLoginAccount writes it to preferences through
 * AccountManager.
 */
package callara.client.android.library.account;

import android.database.sqlite.SQLiteDatabase;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.SettingNoticeBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.db.AccountDatabase;
import callara.client.android.library.store.local.LocalCardStore;
import callara.client.android.library.store.local.LocalChatStore;
import callara.client.android.library.store.local.LocalCityServiceStore;
import callara.client.android.library.store.local.LocalFindShopStore;
import callara.client.android.library.store.local.LocalFindStore;
import callara.client.android.library.store.local.LocalHardwareStore;
import callara.client.android.library.store.local.LocalHomeStore;
import callara.client.android.library.store.local.LocalMallStore;
import callara.client.android.library.store.local.LocalMessageStore;
import callara.client.android.library.store.local.LocalPartyStore;
import callara.client.android.library.store.local.LocalPetStore;
import callara.client.android.library.store.local.LocalShareStore;
import callara.client.android.library.store.local.LocalShopStore;
import callara.client.android.library.store.remote.RemoteBusinessStore;
import callara.client.android.library.store.remote.RemoteCardStore;
import callara.client.android.library.store.remote.RemoteChatStore;
import callara.client.android.library.store.remote.RemoteCityServiceStore;
import callara.client.android.library.store.remote.RemoteFindStore;
import callara.client.android.library.store.remote.RemoteHardwareStore;
import callara.client.android.library.store.remote.RemoteHomeStore;
import callara.client.android.library.store.remote.RemoteMallStore;
import callara.client.android.library.store.remote.RemotePartyStore;
import callara.client.android.library.store.remote.RemotePetStore;
import callara.client.android.library.store.remote.RemoteShareStore;
import callara.client.android.library.store.remote.RemoteShopStore;
import callara.client.android.library.store.remote.RemoteStatisticsStore;
import callara.client.android.library.store.remote.RemoteUserStore;

/**
 * 登录用户和它的各个仓库（用到时才创建）。
 */
public class Account {
    /**
     * Identity fields are fixed at construction; switching users means building a new Account,
     * which also gets fresh stores and a fresh database helper.
     */
    private final long mUid;
    private final String mNickName;
    private final String mIcon;
    /**
     * The only mutable value; changes here are not saved until updateToLoginAccount runs.
     */
    private int mHardwareNoticeSetting;
    /**
     * Created lazily in getDatabase for this uid and kept for the life of the Account.
     */
    private AccountDatabase mDatabase;

    /**
     * Each store field below stays null until its getter first runs, and is never replaced after
     * that.
     */
    private RemoteChatStore mRemoteChatStore;
    private RemotePartyStore mRemotePartyStore;
    private RemoteCityServiceStore mRemoteCityServiceStore;
    private RemoteMallStore mRemoteMallStore;
    private RemoteFindStore mRemoteFindStore;
    private RemoteBusinessStore mRemoteBusinessStore;
    private RemotePetStore mRemotePetStore;
    private RemoteShopStore mRemoteShopStore;
    private RemoteHomeStore mRemoteHomeStore;
    private RemoteHardwareStore mRemoteHardwareStore;
    private RemoteCardStore mRemoteCardStore;
    private RemoteShareStore mRemoteShareStore;
    private RemoteUserStore mRemoteUserStore;
    private RemoteStatisticsStore mRemoteStatisticsStore;
    private LocalChatStore mLocalChatStore;
    private LocalMessageStore mLocalMessageStore;
    private LocalPartyStore mLocalPartyStore;
    private LocalCityServiceStore mLocalCityServiceStore;
    private LocalMallStore mLocalMallStore;
    private LocalFindStore mLocalFindStore;
    private LocalPetStore mLocalPetStore;
    private LocalShopStore mLocalShopStore;
    private LocalFindShopStore mLocalFindShopStore;
    private LocalHomeStore mLocalHomeStore;
    private LocalHardwareStore mLocalHardwareStore;
    private LocalCardStore mLocalCardStore;
    private LocalShareStore mLocalShareStore;

    /**
     * Stores start empty; nothing touches the database or the network until a getter is called.
     */
    public Account(long uid, String nickName, String icon, int hardwareNoticeSetting) {
        mUid = uid;
        mNickName = nickName;
        mIcon = icon;
        mHardwareNoticeSetting = hardwareNoticeSetting;
    }

    /**
     * The uid also keys the per-account database helper, and AccountManager compares it to detect
     * an account switch.
     */
    public long getUid() {
        return mUid;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getIcon() {
        return mIcon;
    }

    /**
     * Builds a new UserBean on each call with only uid, nickName and icon filled, so callers can
     * change it without affecting the account; other UserBean fields keep their defaults.
     */
    public UserBean makeUserBean() {
        UserBean user = new UserBean();
        user.uid = mUid;
        user.nickName = mNickName;
        user.icon = mIcon;
        return user;
    }

    /**
     * Wraps the current notice value in a fresh SettingNoticeBean; deviceWebUrl is left null
     * because the account does not hold it.
     */
    public SettingNoticeBean getHardwareNoticeSetting() {
        SettingNoticeBean bean = new SettingNoticeBean();
        bean.notice = mHardwareNoticeSetting;
        return bean;
    }

    /**
     * Raw int that AccountManager reads when it persists the account.
     */
    public int getHardwareNoticeValue() {
        return mHardwareNoticeSetting;
    }

    /**
     * Updates memory only; call updateToLoginAccount afterwards to keep the value across restarts.
     */
    public void setHardwareNoticeSetting(int notice) {
        mHardwareNoticeSetting = notice;
    }

    /**
     * 把账号的当前状态存为登录账号。
     */
    public void updateToLoginAccount() {
        // Writes uid, nickname, icon and notice value to preferences; if the uid differs,
        // AccountManager sees the change on its next getLoginAccount and rebuilds its cached
        // Account.
        AccountManager.getInstance().saveLoginAccount(this);
    }

    /**
     * Synchronized so that two threads cannot each create a helper for the same uid.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (mDatabase == null) {
            mDatabase = new AccountDatabase(BaseApplication.app, mUid);
        }
        // The helper is reused, but getWritableDatabase is called again on every call instead of
        // keeping the SQLiteDatabase.
        return mDatabase.getWritableDatabase();
    }

    /**
     * Pattern shared by every store getter below: check for null, build the store with this
     * account, and return the cached instance. Because all getters hold the Account monitor, a
     * slow store constructor briefly blocks the other getters.
     */
    public synchronized RemoteChatStore getRemoteChatStore() {
        if (mRemoteChatStore == null) {
            mRemoteChatStore = new RemoteChatStore(this);
        }
        return mRemoteChatStore;
    }

    public synchronized RemotePartyStore getRemotePartyStore() {
        if (mRemotePartyStore == null) {
            mRemotePartyStore = new RemotePartyStore(this);
        }
        return mRemotePartyStore;
    }

    /**
     * Follows the same lazy pattern despite its different name; callers must use
     * getmRemoteCityServiceStore as written.
     */
    public synchronized RemoteCityServiceStore getmRemoteCityServiceStore() {
        if (mRemoteCityServiceStore == null) {
            mRemoteCityServiceStore = new RemoteCityServiceStore(this);
        }
        return mRemoteCityServiceStore;
    }

    public synchronized RemoteMallStore getRemoteMallStore() {
        if (mRemoteMallStore == null) {
            mRemoteMallStore = new RemoteMallStore(this);
        }
        return mRemoteMallStore;
    }

    public synchronized RemoteFindStore getRemoteFindStore() {
        if (mRemoteFindStore == null) {
            mRemoteFindStore = new RemoteFindStore(this);
        }
        return mRemoteFindStore;
    }

    public synchronized RemoteBusinessStore getRemoteBusinessStore() {
        if (mRemoteBusinessStore == null) {
            mRemoteBusinessStore = new RemoteBusinessStore(this);
        }
        return mRemoteBusinessStore;
    }

    /**
     * PetController fetches races and breeds through this store.
     */
    public synchronized RemotePetStore getRemotePetStore() {
        if (mRemotePetStore == null) {
            mRemotePetStore = new RemotePetStore(this);
        }
        return mRemotePetStore;
    }

    public synchronized RemoteShopStore getRemoteShopStore() {
        if (mRemoteShopStore == null) {
            mRemoteShopStore = new RemoteShopStore(this);
        }
        return mRemoteShopStore;
    }

    public synchronized RemoteHomeStore getRemoteHomeStore() {
        if (mRemoteHomeStore == null) {
            mRemoteHomeStore = new RemoteHomeStore(this);
        }
        return mRemoteHomeStore;
    }

    /**
     * The remote and local hardware stores are separate objects; creating one does not create the
     * other.
     */
    public synchronized RemoteHardwareStore getRemoteHardwareStore() {
        if (mRemoteHardwareStore == null) {
            mRemoteHardwareStore = new RemoteHardwareStore(this);
        }
        return mRemoteHardwareStore;
    }

    public synchronized RemoteCardStore getRemoteCardStore() {
        if (mRemoteCardStore == null) {
            mRemoteCardStore = new RemoteCardStore(this);
        }
        return mRemoteCardStore;
    }

    /**
     * ShareController uses this store for likes, rank lists, star pets, and like and unlike calls.
     */
    public synchronized RemoteShareStore getRemoteShareStore() {
        if (mRemoteShareStore == null) {
            mRemoteShareStore = new RemoteShareStore(this);
        }
        return mRemoteShareStore;
    }

    public synchronized RemoteUserStore getRemoteUserStore() {
        if (mRemoteUserStore == null) {
            mRemoteUserStore = new RemoteUserStore(this);
        }
        return mRemoteUserStore;
    }

    public synchronized RemoteStatisticsStore getRemoteStatisticsStore() {
        if (mRemoteStatisticsStore == null) {
            mRemoteStatisticsStore = new RemoteStatisticsStore(this);
        }
        return mRemoteStatisticsStore;
    }

    /**
     * Local stores follow the same lazy, per-Account pattern; each gets this Account, so it can
     * reach the per-uid database through getDatabase.
     */
    public synchronized LocalChatStore getLocalChatStore() {
        if (mLocalChatStore == null) {
            mLocalChatStore = new LocalChatStore(this);
        }
        return mLocalChatStore;
    }

    public synchronized LocalMessageStore getLocalMessageStore() {
        if (mLocalMessageStore == null) {
            mLocalMessageStore = new LocalMessageStore(this);
        }
        return mLocalMessageStore;
    }

    public synchronized LocalPartyStore getLocalPartyStore() {
        if (mLocalPartyStore == null) {
            mLocalPartyStore = new LocalPartyStore(this);
        }
        return mLocalPartyStore;
    }

    public synchronized LocalCityServiceStore getLocalCityServiceStore() {
        if (mLocalCityServiceStore == null) {
            mLocalCityServiceStore = new LocalCityServiceStore(this);
        }
        return mLocalCityServiceStore;
    }

    public synchronized LocalMallStore getLocalMallStore() {
        if (mLocalMallStore == null) {
            mLocalMallStore = new LocalMallStore(this);
        }
        return mLocalMallStore;
    }

    public synchronized LocalFindStore getLocalFindStore() {
        if (mLocalFindStore == null) {
            mLocalFindStore = new LocalFindStore(this);
        }
        return mLocalFindStore;
    }

    /**
     * PetController reads and saves the cached race list through this store.
     */
    public synchronized LocalPetStore getLocalPetStore() {
        if (mLocalPetStore == null) {
            mLocalPetStore = new LocalPetStore(this);
        }
        return mLocalPetStore;
    }

    public synchronized LocalShopStore getLocalShopStore() {
        if (mLocalShopStore == null) {
            mLocalShopStore = new LocalShopStore(this);
        }
        return mLocalShopStore;
    }

    /**
     * Separate from getLocalShopStore; the two getters build and keep different objects.
     */
    public synchronized LocalFindShopStore getLocalFindShopStore() {
        if (mLocalFindShopStore == null) {
            mLocalFindShopStore = new LocalFindShopStore(this);
        }
        return mLocalFindShopStore;
    }

    public synchronized LocalHomeStore getLocalHomeStore() {
        if (mLocalHomeStore == null) {
            mLocalHomeStore = new LocalHomeStore(this);
        }
        return mLocalHomeStore;
    }

    public synchronized LocalHardwareStore getLocalHardwareStore() {
        if (mLocalHardwareStore == null) {
            mLocalHardwareStore = new LocalHardwareStore(this);
        }
        return mLocalHardwareStore;
    }

    public synchronized LocalCardStore getLocalCardStore() {
        if (mLocalCardStore == null) {
            mLocalCardStore = new LocalCardStore(this);
        }
        return mLocalCardStore;
    }

    /**
     * ShareController reads and writes its first-page list caches through this store.
     */
    public synchronized LocalShareStore getLocalShareStore() {
        if (mLocalShareStore == null) {
            mLocalShareStore = new LocalShareStore(this);
        }
        return mLocalShareStore;
    }
}
