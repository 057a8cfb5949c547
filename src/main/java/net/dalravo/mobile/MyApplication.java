/*
 * Holds the logged-in account and the data several screens share for the life of the process.
 * onCreate registers this instance with AppUtils, starts the image loader and takes the shared
 * User singleton. initLoginAccount, saveLoginAccount and cleanAccount keep that singleton and the
 * saved preferences entry in step. The account getters all read the singleton's LoginInfo and
 * return null when no one is logged in. It also holds references to some live screens so that
 * other code can reach them, ask the main screen to write the upload queue, or finish them.
 */
package net.dalravo.mobile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import net.dalravo.mobile.giftstore.GiftIntroActivity;
import net.dalravo.mobile.ui.bean.AdvertisementListData;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.PersonModeInfo;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.bean.User_;
import net.dalravo.mobile.ui.protal.MainActivity;
import net.dalravo.mobile.ui.protal.TabHome;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.utils.AppUtils;

/**
 * Process-wide state: the logged-in account (kept in SharedPreferences so that the next start
 * logs in by itself), its role and token, and what the screens share.
 */
@EApplication
public class MyApplication extends Application {

    /**
     * Preferences file and key under which saveLoginAccount stores the User as Gson JSON;
     * initLoginAccount and cleanAccount use the same pair.
     */
    private static final String ACCOUNT_PREFS = "login_account";
    private static final String ACCOUNT_KEY = "user";

    /**
     * Filled in onCreate by the same User_.getInstance_ call that getUser_2 makes.
     */
    public User sUser;

    /**
     * Only kept in memory; nothing here saves it, so it is gone when the process ends.
     */
    private String token;
    private int provinceId;
    private boolean gainOederStatus;
    public int uploadLimitTime;
    private PersonModeInfo personModeInfo;
    private ChildGardenListData childGardenListData;
    private AdvertisementListData parentingAdvertisementListData;
    private ArrayList<ContactInfo> contactInfoList;
    /**
     * Starts as an empty list rather than null, so callers can iterate it before any
     * setUploadList.
     */
    private ArrayList<UploadVideoListData.VideoUploadData> uploadList = new ArrayList<UploadVideoListData.VideoUploadData>();

    /**
     * Screen references stay until they are replaced, or, for the main and upload screens, until
     * finishMain or finishUpload clears them.
     */
    private MainActivity mMainactivity;
    private TabHome tabHome;
    private GiftIntroActivity giftIntroActivity;
    private FragmentActivity uploadVideoListActivity;

    @Override
    public void onCreate() {
        // The image loader is initialised here, once, before any screen can display an image
        // through it.
        super.onCreate();
        AppUtils.setMyApplication(this);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
        sUser = User_.getInstance_(this);
    }

    /** The one shared User (the AndroidAnnotations singleton). */
    public User getUser_2() {
        return User_.getInstance_(this);
    }

    /** Loads the account saved by the last successful login into the shared User. */
    public void initLoginAccount() {
        // This is null when nothing was saved or cleanAccount removed the key; TextUtils.isEmpty
        // treats null and "" alike, so the shared User is then left as it is.
        String json = getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE).getString(ACCOUNT_KEY, null);
        if (!TextUtils.isEmpty(json)) {
            User saved = new Gson().fromJson(json, User.class);
            // Fields are copied into the singleton instead of swapping the object, because
            // getUser_2 always hands out the singleton.
            copy(saved, getUser_2());
        }
    }

    /**
     * The in-memory User is updated first, then the whole user is written as JSON; commit() writes
     * synchronously before returning.
     */
    public void saveLoginAccount(User user) {
        copy(user, getUser_2());
        getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ACCOUNT_KEY, new Gson().toJson(user, User.class)).commit();
    }

    /**
     * Nulling LoginInfo makes all four account getters return null, and removing the key means
     * initLoginAccount loads nothing on the next start; the error code and error info are left as
     * they were.
     */
    public void cleanAccount() {
        getUser_2().setLoginInfo(null);
        getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE).edit().remove(ACCOUNT_KEY).commit();
    }

    /**
     * Only the error code, error info and login info are carried across; any other field of the
     * target User keeps its value.
     */
    private static void copy(User from, User to) {
        to.setErrorCode(from.getErrorCode());
        to.setErrorInfo(from.getErrorInfo());
        to.setLoginInfo(from.getLoginInfo());
    }

    /**
     * Maps the LoginInfo job string to a Role; returns null before login.
     */
    public Role getAccountRole() {
        User.LoginInfo info = getUser_2().getLoginInfo();
        return info == null ? null : Role.fromString(info.getJob());
    }

    public String getCurrentGardenId() {
        User.LoginInfo info = getUser_2().getLoginInfo();
        return info == null ? null : info.getGardenID();
    }

    /**
     * The numeric user id is turned into text, e.g. 42 becomes "42".
     */
    public String getIDOfChild() {
        User.LoginInfo info = getUser_2().getLoginInfo();
        return info == null ? null : String.valueOf(info.getUserid());
    }

    public String getIDOfParent() {
        User.LoginInfo info = getUser_2().getLoginInfo();
        return info == null ? null : info.getMemberid();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public boolean getGainOederStatus() {
        return gainOederStatus;
    }

    public void setGainOederStatus(boolean gainOederStatus) {
        this.gainOederStatus = gainOederStatus;
    }

    public int getUploadLimitTime() {
        return uploadLimitTime;
    }

    public void setUploadLimitTime(int uploadLimitTime) {
        this.uploadLimitTime = uploadLimitTime;
    }

    public PersonModeInfo getPersonModeInfo() {
        return personModeInfo;
    }

    public void setPersonModeInfo(PersonModeInfo personModeInfo) {
        this.personModeInfo = personModeInfo;
    }

    public ChildGardenListData getChildGardenListData() {
        return childGardenListData;
    }

    public void setChildGardenListData(ChildGardenListData childGardenListData) {
        this.childGardenListData = childGardenListData;
    }

    public AdvertisementListData getParentingAdvertisementListData() {
        return parentingAdvertisementListData;
    }

    public void setParentingAdvertisementListData(AdvertisementListData data) {
        this.parentingAdvertisementListData = data;
    }

    public ArrayList<ContactInfo> getContactInfoList() {
        return contactInfoList;
    }

    public void setContactInfoList(ArrayList<ContactInfo> contactInfoList) {
        this.contactInfoList = contactInfoList;
    }

    public ArrayList<UploadVideoListData.VideoUploadData> getUploadList() {
        return uploadList;
    }

    public void setUploadList(ArrayList<UploadVideoListData.VideoUploadData> uploadList) {
        this.uploadList = uploadList;
    }

    /** The main screen keeps the upload queue's file; it writes it. */
    public void saveUploadList() {
        if (mMainactivity != null) {
            mMainactivity.saveUploadList();
        }
    }

    public void setmMainactivity(MainActivity mainactivity) {
        this.mMainactivity = mainactivity;
    }

    /**
     * Clearing the reference after finish() makes a second call do nothing and stops the finished
     * activity from being held here.
     */
    public void finishMain() {
        if (mMainactivity != null) {
            mMainactivity.finish();
            mMainactivity = null;
        }
    }

    public void setTabHome(TabHome tabHome) {
        this.tabHome = tabHome;
    }

    public GiftIntroActivity getGiftIntroActivity() {
        return giftIntroActivity;
    }

    public void setGiftIntroActivity(GiftIntroActivity giftIntroActivity) {
        this.giftIntroActivity = giftIntroActivity;
    }

    public FragmentActivity getUploadVideoListActivity() {
        return uploadVideoListActivity;
    }

    public void setUploadVideoListActivity(FragmentActivity activity) {
        this.uploadVideoListActivity = activity;
    }

    /**
     * Same pattern as finishMain: finish once, then drop the reference.
     */
    public void finishUpload() {
        if (uploadVideoListActivity != null) {
            uploadVideoListActivity.finish();
            uploadVideoListActivity = null;
        }
    }
}
