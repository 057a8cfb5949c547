/*
 * Wraps the server's form-based JSON endpoints as blocking methods that return parsed beans or
 * lists. Each public method collects name/value pairs, hands them to post, postBBC or upload, and
 * those all funnel into one configured HttpRequest and the body reader. The response string then
 * goes through fromJson, listOf or commonResult to become a bean, a list or a success value. Most
 * calls read the user and garden ids from the shared loginInfo, so init must run before any of
 * them except login. Transport failures reach callers only as IOException.
 */
package net.dalravo.mobile.api;

import android.os.Handler;

import com.github.kevinsawicki.http.HttpRequest;
import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.comparator.GardenShareFileComprator;
import net.dalravo.mobile.db.comparator.GardenShareFileDirComprator;
import net.dalravo.mobile.model.TopicInfoData;
import net.dalravo.mobile.recipe.RecipeData;
import net.dalravo.mobile.ui.bean.AddTopicReslutData;
import net.dalravo.mobile.ui.bean.AddTopicTableInfoData;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.AttendanceInfoItem;
import net.dalravo.mobile.ui.bean.CardRecordData;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.ClassBBCData;
import net.dalravo.mobile.ui.bean.ClassBBCDataT;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.ClassNotifyData;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.bean.ContactsInfoData;
import net.dalravo.mobile.ui.bean.DepartmentListData;
import net.dalravo.mobile.ui.bean.FootAlbumInfoByDay;
import net.dalravo.mobile.ui.bean.GardenBBCData;
import net.dalravo.mobile.ui.bean.GardenBBCDataT;
import net.dalravo.mobile.ui.bean.GardenPageListNewData;
import net.dalravo.mobile.ui.bean.GardenShareData;
import net.dalravo.mobile.ui.bean.GardenShareItem;
import net.dalravo.mobile.ui.bean.GiftHistoryList;
import net.dalravo.mobile.ui.bean.GradeStructData;
import net.dalravo.mobile.ui.bean.GrowTimeListData;
import net.dalravo.mobile.ui.bean.GrowthRecordData;
import net.dalravo.mobile.ui.bean.MessageData;
import net.dalravo.mobile.ui.bean.NewAnnouncementData;
import net.dalravo.mobile.ui.bean.NewDynamicNewsData;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.bean.NewRecipeData;
import net.dalravo.mobile.ui.bean.NoticeReceiverDataInfo;
import net.dalravo.mobile.ui.bean.PageSubjectData;
import net.dalravo.mobile.ui.bean.ParentListData;
import net.dalravo.mobile.ui.bean.PersonData;
import net.dalravo.mobile.ui.bean.PhotoForumInfoData;
import net.dalravo.mobile.ui.bean.PubDetailData;
import net.dalravo.mobile.ui.bean.RecipePictureListData;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.StudentCardRecordData;
import net.dalravo.mobile.ui.bean.StudentData;
import net.dalravo.mobile.ui.bean.TeacherAttendItem;
import net.dalravo.mobile.ui.bean.TestData;
import net.dalravo.mobile.ui.bean.TodayUserRecordData;
import net.dalravo.mobile.ui.bean.TopicBooleanResultData;
import net.dalravo.mobile.ui.bean.TopicOneContentData;
import net.dalravo.mobile.ui.bean.TopicResultData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.school.fragment.StudentAttendFragment;
import net.dalravo.mobile.utils.EncodeUtils;

/**
 * 同步网络接口：所有方法都在后台线程（SafeAsyncTask.call）中调用。
 * 普通接口 POST 到 Constants.Http.URL_BASE + 方法名，成长档案（Token）接口 POST 到
 * Constants.Http.URL_BBCAPI_BASE + 方法名；参数为表单字段，返回 JSON。
 */
@EBean(scope = Scope.Singleton)
public class MyService {

    /**
     * Milliseconds; configure applies it separately to the connect phase and to the read phase, so
     * one slow request can take up to about twice this long.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Filled in by AndroidAnnotations because the class is an EBean. With Singleton scope, every
     * injection point shares this one instance and therefore the state that init sets.
     */
    @Bean
    Jacksons jacksons;

    /**
     * Set only by init. userid() and the many loginInfo getters read it with no null check, so any
     * request other than login fails before init has run.
     */
    private User.LoginInfo loginInfo;
    /**
     * May be null; configure then sends requests without a custom User-Agent header.
     */
    private UserAgentProvider userAgentProvider;
    private MyApplication application;

    /**
     * Stores the session objects on the singleton. Calling it again replaces them for every later
     * request, so this is the place to switch to a new login.
     */
    public void init(User.LoginInfo loginInfo, UserAgentProvider userAgentProvider, MyApplication application)
            throws IOException {
        this.loginInfo = loginInfo;
        this.userAgentProvider = userAgentProvider;
        this.application = application;
    }

    /* ******************** 网络 ******************** */

    private HttpRequest configure(HttpRequest request) {
        // Applied to every request before any form field or part is written, because headers and
        // timeouts must be set before the library opens the output stream.
        request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
        if (userAgentProvider != null)
            request.userAgent(userAgentProvider.get());
        return request;
    }

    // 返回应答内容，非 2xx 时抛出 IOException
    private String body(HttpRequest request) throws IOException {
        try {
            // The status is checked before the body is read. On failure the code is put into the
            // IOException message so callers can see it.
            if (!request.ok()) {
                throw new IOException("Unexpected response code: " + request.code());
            }
            return request.body(HttpRequest.CHARSET_UTF8);
        } catch (HttpRequestException e) {
            // HttpRequest wraps its IOExceptions in the unchecked HttpRequestException. Rethrowing
            // the cause turns every network failure into the checked IOException that all public
            // methods declare.
            throw e.getCause();
        }
    }

    // 表单 POST，params 为 名称,值,名称,值...
    private String send(String url, Object... params) throws IOException {
        // Fields are written in pairs: index i is the name and i+1 is the value. With an odd count
        // the last name has no partner and is silently left out, so ("a",1,"b") sends only a=1.
        try {
            HttpRequest request = configure(HttpRequest.post(url));
            // Zero params means no form call is made at all, and the POST goes out with an empty
            // body, as GetGradeStruct does.
            for (int i = 0; i + 1 < params.length; i += 2) {
                request.form(params[i], params[i + 1], HttpRequest.CHARSET_UTF8);
            }
            // body reads the response inside this same try, so a failure that HttpRequest wraps
            // while sending or reading is unwrapped here too.
            return body(request);
        } catch (HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Regular endpoint: the method name is appended to the base URL, so post("getClasses", "gid",
     * "5") goes to URL_BASE + "getClasses" with gid=5.
     */
    private String post(String method, Object... params) throws IOException {
        return send(Constants.Http.URL_BASE + method, params);
    }

    /**
     * Same as post but against the growth-record base URL. Its callers pass the session Token as
     * an ordinary form field instead of taking anything from loginInfo.
     */
    private String postBBC(String method, Object... params) throws IOException {
        return send(Constants.Http.URL_BBCAPI_BASE + method, params);
    }

    // multipart POST：params 为普通字段，文件放在 "file" 字段
    private String upload(String method, String fileName, String path, Object... params) throws IOException {
        try {
            // The file is opened only when the part is written, so a bad path shows up as an
            // IOException from this method.
            File file = new File(path);
            HttpRequest request = configure(HttpRequest.post(Constants.Http.URL_BASE + method));
            for (int i = 0; i + 1 < params.length; i += 2) {
                // Multipart parts take strings, so each value goes through String.valueOf and a
                // null value becomes an empty string. For example, mobile=null uploads mobile as
                // "".
                request.part(String.valueOf(params[i]), params[i + 1] == null ? "" : String.valueOf(params[i + 1]));
            }
            // The file part is always written after the plain fields and is always named "file".
            // Its file name falls back to the local file's own name when the caller passes null.
            request.part("file", fileName != null ? fileName : file.getName(), file);
            return body(request);
        } catch (HttpRequestException e) {
            throw e.getCause();
        }
    }

    /* ******************** 解析 ******************** */

    private <V> V fromJson(String json, Class<V> clazz) throws IOException {
        // Parsing is left to the injected Jacksons bean. Its exceptions and any null result go
        // back unchanged to the caller.
        return jacksons.getObjectFromString(json, clazz);
    }

    // 取应答中 key 下的数组（key 为 null 时整个应答就是数组），没有时返回 null
    private <V> ArrayList<V> listOf(String json, String key, Class<V[]> clazz) throws IOException {
        // Gson is used only to cut out the wanted subtree. That subtree is serialised again and
        // then bound to the typed array by Jacksons, so both parsers see the data.
        JsonElement element;
        try {
            element = JsonParser.parseString(json);
            if (key != null) {
                // get returns null when the key is absent, which later becomes a null list rather
                // than an error.
                element = element.getAsJsonObject().get(key);
            }
        } catch (RuntimeException e) {
            // Catches malformed JSON and also a top-level value that is not an object when a key
            // is given (getAsJsonObject throws). Both are reported through the Jacksons exception
            // type.
            throw new Jacksons.JsonException(e);
        }
        // A missing key and an explicit JSON null are treated alike. For example, {"items":null}
        // and {} both give null, while {"items":[]} gives an empty list.
        if (element == null || element.isJsonNull()) {
            return null;
        }
        V[] array = fromJson(element.toString(), clazz);
        // Arrays.asList has a fixed size, so it is copied into a new ArrayList that callers can
        // add to and remove from.
        return array == null ? null : new ArrayList<V>(Arrays.asList(array));
    }

    // {ErrorCode, ErrorInfo, commonreturn} 形式的应答：成功时返回 commonreturn，否则 null
    private ResultData.CommonResult commonResult(String json) throws IOException {
        // The outer object is read as ResultData whatever the endpoint, so only its errorCode and
        // commonreturn fields matter here.
        ResultData resultData = fromJson(json, ResultData.class);
        // An errorCode of 0 is the only success value. Any other code, or a null parse, gives
        // null, and so does a successful reply whose commonreturn is missing.
        return resultData != null && resultData.errorCode == 0 ? resultData.getCommonreturn() : null;
    }

    private Boolean boolResult(String json) throws IOException {
        ResultData.CommonResult result = commonResult(json);
        // The primitive && result is boxed, so this method never returns null. Failure, a server
        // error code and a false boolvalue all come back as FALSE and look the same to the caller.
        return result != null && result.isBoolvalue();
    }

    /**
     * Concatenating with "" turns the numeric id into the string form used in every form field.
     */
    private String userid() {
        return loginInfo.getUserid() + "";
    }

    /* ******************** 登录、首页、消息 ******************** */

    public User login(String username, String pass) throws IOException {
        // Uses send directly with the full URL and reads nothing from loginInfo, so it works
        // before init. Both credentials go through EncodeUtils.encodeParam before being put in the
        // form.
        String json = send(Constants.Http.URL_BASE + "CheckLogin",
                "uname", EncodeUtils.encodeParam(username),
                "pass", EncodeUtils.encodeParam(pass));
        return fromJson(json, User.class);
    }

    /**
     * Returns the raw envelope, so the caller has to check its error fields itself.
     */
    public ChildGardenListData getChildGardenInfos() throws IOException {
        return fromJson(post("getChildGardenInfos", "gardenID", loginInfo.getGardenID()), ChildGardenListData.class);
    }

    /**
     * Limited to the logged-in parent's garden and class. toContactInfos does the reshaping into
     * display groups.
     */
    public ArrayList<ContactInfo> getContactsByParent() throws IOException {
        String json = post("getContactsByParent", "userid", userid(),
                "gardenID", loginInfo.getGardenID(), "classID", loginInfo.getClassID());
        return toContactInfos(fromJson(json, ContactsInfoData.class));
    }

    /**
     * Same reshaping as getContactsByParent, but the request carries no class id.
     */
    public ArrayList<ContactInfo> getNewContacts() throws IOException {
        String json = post("getNewContacts", "userid", userid(), "gardenID", loginInfo.getGardenID());
        return toContactInfos(fromJson(json, ContactsInfoData.class));
    }

    // 每个园一个 ContactInfo（本园在前）：先是部门（老师），再是班级（学生）
    private ArrayList<ContactInfo> toContactInfos(ContactsInfoData data) {
        // A non-zero error code gives null, the same as an unreadable reply, so callers cannot
        // tell a server refusal from a parse failure.
        if (data == null || data.getErrorCode() != 0) {
            return null;
        }
        ArrayList<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
        // Without selfginfo only the child gardens are returned, and the list may be empty but is
        // never null here.
        if (data.getSelfginfo() != null) {
            // A null ginfo still yields a ContactInfo with empty, non-null lists, so the class
            // groups below can always be appended.
            ContactInfo self = toContactInfo(data.getSelfginfo().getGinfo());
            // Class groups are appended after the department groups that toContactInfo already
            // added, so the own garden shows teachers first and then classes.
            if (data.getSelfginfo().getClasses() != null) {
                for (ContactsInfoData.ClassStudentInfo clazz : data.getSelfginfo().getClasses()) {
                    ContactUserItem group = new ContactUserItem();
                    group.setKind(3);
                    group.setClassName(clazz.getClassName());
                    group.setSutdentNum(clazz.getSCount());
                    ArrayList<ContactUserItem> members = new ArrayList<ContactUserItem>();
                    if (clazz.getStudents() != null) {
                        for (ContactsInfoData.StudentInfoItem student : clazz.getStudents()) {
                            ContactUserItem item = new ContactUserItem();
                            item.setKind(2);
                            item.setContactId(student.getPersonID() + "");
                            item.setContactName(student.getSName());
                            item.setContactAvatarUrl(student.getLogo());
                            item.setMemberId(student.getMemberid());
                            item.setClassName(clazz.getClassName());
                            members.add(item);
                        }
                    }
                    // classNames and contacArrayLists are parallel. The header at index i owns the
                    // member list at index i, so both adds must always happen together and in this
                    // order.
                    self.getClassNames().add(group);
                    self.getContacArrayLists().add(members);
                }
            }
            contactInfos.add(self);
        }
        // Child gardens carry departments only. Their class lists are never filled here.
        if (data.getChildginfo() != null) {
            for (ContactsInfoData.TeacherList garden : data.getChildginfo()) {
                contactInfos.add(toContactInfo(garden));
            }
        }
        return contactInfos;
    }

    /**
     * Builds one garden entry whose group headers are departments (kind 1) and whose members are
     * teachers (kind 2), with the same index pairing of headers to member lists.
     */
    private ContactInfo toContactInfo(ContactsInfoData.TeacherList garden) {
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setClassNames(new ArrayList<ContactUserItem>());
        contactInfo.setContacArrayLists(new ArrayList<ArrayList<ContactUserItem>>());
        // The lists are created before this check so that even an empty entry has non-null lists
        // for callers to add to.
        if (garden == null) {
            return contactInfo;
        }
        contactInfo.setGardenName(garden.getGardenName());
        contactInfo.setGardenID(garden.getGardenID());
        contactInfo.setParent(garden.getParent());
        // Departments are added in the server's order, with no sorting.
        if (garden.getChildDepart() != null) {
            for (ContactsInfoData.DepartmentInfoItem depart : garden.getChildDepart()) {
                ContactUserItem group = new ContactUserItem();
                group.setKind(1);
                group.setClassName(depart.getDepartmentName());
                group.setDepartmentName(depart.getDepartmentName());
                group.setDepartmentID(depart.getDepartmentID());
                group.setTCount(depart.getTCount());
                // The department's teacher count is also stored in the student-count field, so a
                // header shows a member count whether it is a class or a department.
                group.setSutdentNum(depart.getTCount());
                ArrayList<ContactUserItem> members = new ArrayList<ContactUserItem>();
                if (depart.getTeachers() != null) {
                    for (ContactsInfoData.TeacherInfoItem teacher : depart.getTeachers()) {
                        ContactUserItem item = new ContactUserItem();
                        item.setKind(2);
                        item.setContactId(teacher.getUserid() + "");
                        item.setContactName(teacher.getTName());
                        item.setContactAvatarUrl(teacher.getLogo());
                        item.setTMobile(teacher.getTMobile());
                        item.setTPos(teacher.getTPos());
                        item.setClassName(teacher.getClassName());
                        item.setDepartmentName(teacher.getDepartmentName());
                        item.setDepartmentID(teacher.getDepartmentID());
                        members.add(item);
                    }
                }
                // This add and the next one keep the header and member lists the same length.
                contactInfo.getClassNames().add(group);
                contactInfo.getContacArrayLists().add(members);
            }
        }
        return contactInfo;
    }

    /**
     * lastExitTime is sent as given. Its format is whatever the server expects.
     */
    public NewPMSData getNewPMS(String lastExitTime) throws IOException {
        return fromJson(post("getNewPMS", "userid", userid(), "lastExitTime", lastExitTime), NewPMSData.class);
    }

    /**
     * Gives null on a failed parse and otherwise returns whatever list the bean holds, which may
     * itself be null.
     */
    public ArrayList<NewPMSData.NewPMS> getPMS(String searchTime) throws IOException {
        NewPMSData data = fromJson(post("getPMS", "userid", userid(), "searchTime", searchTime), NewPMSData.class);
        return data == null ? null : data.getPmss();
    }

    /**
     * Scoped to the logged-in garden and class, returning the raw envelope.
     */
    public NewAnnouncementData getNewAnnouncement(String lastExitTime) throws IOException {
        String json = post("getNewAnnouncement", "userid", userid(), "gardenID", loginInfo.getGardenID(),
                "classID", loginInfo.getClassID(), "lastExitTime", lastExitTime);
        return fromJson(json, NewAnnouncementData.class);
    }

    /**
     * Keyed only by garden, so every user of the garden gets the same recipes.
     */
    public NewRecipeData GetLastNewRecipes(String lastExitTime) throws IOException {
        String json = post("GetLastNewRecipes", "gardenID", loginInfo.getGardenID(), "lastExitTime", lastExitTime);
        return fromJson(json, NewRecipeData.class);
    }

    public NewDynamicNewsData getNewDynamicNews(String lastExitTime) throws IOException {
        String json = post("getNewDynamicNews", "userid", userid(), "gardenID", loginInfo.getGardenID(),
                "lastExitTime", lastExitTime);
        return fromJson(json, NewDynamicNewsData.class);
    }

    /**
     * Returns only the inner record, or null when the reply or the record is missing.
     */
    public TodayUserRecordData.TodayUserRecord getTodayUserRecord(String dayTime) throws IOException {
        TodayUserRecordData data = fromJson(post("getTodayUserRecord", "userid", userid(), "dayTime", dayTime),
                TodayUserRecordData.class);
        if (data == null || data.getRecord() == null) {
            return null;
        }
        TodayUserRecordData.TodayUserRecord record = data.getRecord();
        // A record with no sysTime of its own gets the envelope's systime. For example, record
        // sysTime "" and envelope systime T gives a record with sysTime T, so callers can always
        // read the time from the record.
        if (record.getSysTime() == null || record.getSysTime().length() == 0) {
            record.setSysTime(data.systime);
        }
        return record;
    }

    /**
     * The reply is bound directly to Person rather than to a wrapping envelope.
     */
    public PersonData.Person getPersonAvatar(String receiverIds) throws IOException {
        return fromJson(post("getPersonAvatar", "receiverIds", receiverIds), PersonData.Person.class);
    }

    /**
     * Returns the array under "messages", or null if that key is absent or null.
     */
    public List<MessageData.Message> sendMessage(String receiverIds, String content, String title) throws IOException {
        String json = post("sendMessage", "userid", userid(), "receiverIds", receiverIds,
                "title", title, "content", content);
        return listOf(json, "messages", MessageData.Message[].class);
    }

    // 逐个接收人发送，返回每人一组
    public ArrayList<ArrayList<MessageData.Message>> sendMessage(ArrayList<String> receiverIdList, String content,
            String title) throws IOException {
        // Requests go out one at a time in list order. An IOException stops the loop, and messages
        // already sent to earlier receivers are not undone.
        ArrayList<ArrayList<MessageData.Message>> messageList = new ArrayList<ArrayList<MessageData.Message>>();
        for (String receiverIds : receiverIdList) {
            List<MessageData.Message> messages = sendMessage(receiverIds, content, title);
            // A null reply is stored as an empty list, so the result always has exactly one entry
            // per receiver, in the same order as receiverIdList.
            messageList.add(messages == null ? new ArrayList<MessageData.Message>()
                    : new ArrayList<MessageData.Message>(messages));
        }
        return messageList;
    }

    /* ******************** 个人资料 ******************** */

    public List<ParentListData.Parent> getParentList(String memberid) throws IOException {
        // Looked up by member id, not by the logged-in user.
        return listOf(post("getParentList", "memberid", memberid), "parents", ParentListData.Parent[].class);
    }

    // fileName 为上传文件名，null 时用文件本身的名字
    public ResultData updatePersonAvatar(String fileName, int type, String mobile, int userId, String path)
            throws IOException {
        // The int fields are sent as text parts ahead of the "file" part. The full ResultData is
        // returned so the caller can read the error code.
        String json = upload("updatePersonAvatar", fileName, path, "type", type, "mobile", mobile, "userId", userId);
        return fromJson(json, ResultData.class);
    }

    /**
     * Sends type, mobile and id. See boolResult for how failure and false merge into one value.
     */
    public Boolean updateParentPhone(int type, String mobile, int id) throws IOException {
        return boolResult(post("updateParentPhone", "type", type, "mobile", mobile, "id", id));
    }

    /**
     * This overload leaves out the type field and sends only id and mobile.
     */
    public Boolean updateParentPhone(int id, String mobile) throws IOException {
        return boolResult(post("updateParentPhone", "id", id, "mobile", mobile));
    }

    /**
     * Both passwords are sent as given, without the encodeParam step used by login.
     */
    public ResultData updatePwd(String originalPwd, String newPwd) throws IOException {
        String json = post("updatePwd", "userid", userid(), "originalPwd", originalPwd, "newPwd", newPwd);
        return fromJson(json, ResultData.class);
    }

    /**
     * Paging is passed through as given. The meaning of usertype comes from the server.
     */
    public GiftHistoryList GetRecordHistoryList(int usertype, int pagesize, int page) throws IOException {
        String json = post("GetRecordHistoryList", "userid", userid(), "usertype", usertype,
                "pagesize", pagesize, "page", page);
        return fromJson(json, GiftHistoryList.class);
    }

    /* ******************** 通知、部门、年级 ******************** */

    public NoticeReceiverDataInfo getNoticeReadList(int noticeid, int status) throws IOException {
        // Neither the logged-in user nor the garden is sent, only the notice id and status.
        return fromJson(post("getNoticeReadList", "noticeid", noticeid, "status", status),
                NoticeReceiverDataInfo.class);
    }

    public ArrayList<GradeStructData.GradeStructItem> GetGradeStruct() throws IOException {
        // Sends no form fields.
        GradeStructData data = fromJson(post("GetGradeStruct"), GradeStructData.class);
        return data == null ? null : data.getGradeStructs();
    }

    /**
     * Uses the logged-in garden id, which is already a string.
     */
    public ArrayList<DepartmentListData.DepartmentList> getDepartmentList() throws IOException {
        return departmentList(loginInfo.getGardenID());
    }

    /**
     * Turns the numeric garden id into a string so both overloads share departmentList.
     */
    public ArrayList<DepartmentListData.DepartmentList> getDepartmentList(int gid) throws IOException {
        return departmentList(gid + "");
    }

    /**
     * Reads the "departments" array. A missing array gives null.
     */
    private ArrayList<DepartmentListData.DepartmentList> departmentList(String gid) throws IOException {
        return listOf(post("getDepartmentList", "gid", gid), "departments", DepartmentListData.DepartmentList[].class);
    }

    /**
     * The garden id comes from the caller rather than from loginInfo.
     */
    public ClassNotifyData getClassNotify(int gardenID, int pagesize, int pageindex) throws IOException {
        String json = post("getClassNotify", "gardenID", gardenID, "pagesize", pagesize, "pageindex", pageindex);
        return fromJson(json, ClassNotifyData.class);
    }

    /* ******************** 食谱 ******************** */

    public ArrayList<RecipeData.RecipeInfo> GetRecipeListNew(int page, int pagesize, int gid) throws IOException {
        // Gives null when parsing fails, and otherwise the bean's rinfos list as it is.
        RecipeData data = fromJson(post("GetRecipeListNew", "page", page, "pagesize", pagesize, "gid", gid),
                RecipeData.class);
        return data == null ? null : data.getRinfos();
    }

    public ArrayList<RecipePictureListData.RecipePictureItem> GetRecipeAttchmentList(int recipeId, int page,
            int pagesize) throws IOException {
        String json = post("GetRecipeAttchmentList", "recipeId", recipeId, "page", page, "pagesize", pagesize);
        RecipePictureListData data = fromJson(json, RecipePictureListData.class);
        return data == null ? null : data.getRinfos();
    }

    public ResultData.CommonResult AddRecipe(String Title, String summary, int weekday) throws IOException {
        // personid carries the logged-in user id. The CommonResult is returned only when errorCode
        // is 0.
        return commonResult(post("AddRecipe", "personid", userid(), "gardenId", loginInfo.getGardenID(),
                "Title", Title, "summary", summary, "weekday", weekday));
    }

    public ResultData.CommonResult AddRecipeAttchment(String path, int recipeId, String Title, String summary)
            throws IOException {
        // A null fileName makes upload use the local file's own name.
        return commonResult(upload("AddRecipeAttchment", null, path, "personid", userid(),
                "recipeId", recipeId, "Title", Title, "summary", summary));
    }

    public ResultData.CommonResult DeleteRecipe(String attchmentId) throws IOException {
        // The id is sent under the form name attchmentId.
        return commonResult(post("DeleteRecipe", "personid", userid(), "attchmentId", attchmentId));
    }

    /* ******************** 相册、足迹 ******************** */

    public ArrayList<UserAlbumData.UserAlbum> getClassAlbums(int page) throws IOException {
        // Uses the app-wide default page size.
        return getClassAlbums(page, Constants.Http.PAGE_SIZE);
    }

    public ArrayList<UserAlbumData.UserAlbum> getClassAlbums(int page, int pagesize) throws IOException {
        // Scoped to the logged-in class.
        String json = post("getClassAlbums", "classID", loginInfo.getClassID(), "page", page, "pagesize", pagesize);
        UserAlbumData data = fromJson(json, UserAlbumData.class);
        return data == null ? null : data.getClassalbumlist();
    }

    /**
     * Creates the album in the logged-in class and returns it, or null when the reply cannot be
     * parsed.
     */
    public UserAlbumData.UserAlbum addClassAlbums(String name, String desc) throws IOException {
        String json = post("addClassAlbums", "userid", userid(), "classID", loginInfo.getClassID(),
                "name", name, "desc", desc);
        UserAlbumData data = fromJson(json, UserAlbumData.class);
        return data == null ? null : data.getAlbum();
    }

    /**
     * Same as addClassAlbums but for the user's own albums, with no class id.
     */
    public UserAlbumData.UserAlbum addUserAlbums(String name, String desc) throws IOException {
        UserAlbumData data = fromJson(post("addUserAlbums", "userid", userid(), "name", name, "desc", desc),
                UserAlbumData.class);
        return data == null ? null : data.getAlbum();
    }

    /**
     * page is sent without a page size, so the server decides how many come back.
     */
    public List<UserAlbumData.UserA> getUserAlbumsSubject(int page) throws IOException {
        UserAlbumData data = fromJson(post("getUserAlbumsSubject", "userid", userid(), "page", page),
                UserAlbumData.class);
        return data == null ? null : data.getGplist();
    }

    /**
     * Returns the whole envelope, unlike getNewFootAlbumList, which unwraps the photo list.
     */
    public AlbumPhotoData getAlbumPhotoList(int albumId, int page) throws IOException {
        return fromJson(post("getAlbumPhotoList", "albumId", albumId, "page", page), AlbumPhotoData.class);
    }

    /**
     * Same request fields as getAlbumPhotoList, but against another endpoint and returning only
     * the photo list.
     */
    public ArrayList<AlbumPhotoData.AlbumPhoto> getNewFootAlbumList(int albumId, int page) throws IOException {
        AlbumPhotoData data = fromJson(post("getNewFootAlbumList", "albumId", albumId, "page", page),
                AlbumPhotoData.class);
        return data == null ? null : data.getPhotofileinfos();
    }

    public AlbumPhotoData.AlbumPhoto updateAlbumPhotoFile(String path, int albumId) throws IOException {
        // Uploads one photo into the album and returns the single saved photo entry.
        AlbumPhotoData data = fromJson(upload("updateAlbumPhotoFile", null, path, "userid", userid(),
                "albumId", albumId), AlbumPhotoData.class);
        return data == null ? null : data.getPhotofileinfo();
    }

    /**
     * The response body is discarded, so only transport failures and bad status codes reach the
     * caller, as IOException.
     */
    public void deletePhoto(String fuid, int albumId) throws IOException {
        post("deletePhoto", "userid", userid(), "fuid", fuid, "albumId", albumId);
    }

    public Boolean deletePhoto2(String fuid, int albumId) throws IOException {
        // Same fields as deletePhoto, but the outcome is reported through boolResult.
        return boolResult(post("deletePhoto2", "userid", userid(), "fuid", fuid, "albumId", albumId));
    }

    public ResultData deletePhotoAlbum(int id) throws IOException {
        return fromJson(post("deletePhotoAlbum", "userid", userid(), "id", id), ResultData.class);
    }

    /**
     * fuids is passed through as one string, and its separator is up to the caller.
     */
    public Boolean transferSavePhoto(String fuids, int toAlbumId) throws IOException {
        return boolResult(post("transferSavePhoto", "userid", userid(), "fuids", fuids, "toAlbumId", toAlbumId));
    }

    /**
     * Returns the comments on one photo in one album.
     */
    public List<PhotoForumInfoData.PhotoForumInfo> getPhotoAlbumForum(int albumId, String fuid) throws IOException {
        PhotoForumInfoData data = fromJson(post("getPhotoAlbumForum", "albumId", albumId, "fuid", fuid),
                PhotoForumInfoData.class);
        return data == null ? null : data.getPhotoforuminfos();
    }

    public PhotoForumInfoData.PhotoForumInfo sendPhotoAlbumForum(int albumId, String fuid, String content)
            throws IOException {
        // Returns the single comment the server sends back, or null when the reply cannot be
        // parsed.
        String json = post("sendPhotoAlbumForum", "userid", userid(), "albumId", albumId, "fuid", fuid,
                "content", content);
        PhotoForumInfoData data = fromJson(json, PhotoForumInfoData.class);
        return data == null ? null : data.getPhotoforuminfo();
    }

    /**
     * Returns the whole envelope for the logged-in user.
     */
    public GrowTimeListData GetGrowTimeList() throws IOException {
        return fromJson(post("GetGrowTimeList", "userid", userid()), GrowTimeListData.class);
    }

    public FootAlbumInfoByDay GetGrowFootByTime(String time) throws IOException {
        return fromJson(post("GetGrowFootByTime", "userid", userid(), "time", time), FootAlbumInfoByDay.class);
    }

    /**
     * Returns the footprints list from the envelope, or null when the reply cannot be parsed.
     */
    public List<GrowthRecordData.GrowthRecord> getGrowthRecords() throws IOException {
        GrowthRecordData data = fromJson(post("getGrowthRecords", "userid", userid()), GrowthRecordData.class);
        return data == null ? null : data.getFootprints();
    }

    public ArrayList<GardenPageListNewData.GardenPageListNew> getGardenPageListNew(int year, String muid,
            String time, String ip) throws IOException {
        // All four filters are passed through as given alongside the logged-in user id.
        String json = post("getGardenPageListNew", "userid", userid(), "year", year, "muid", muid,
                "time", time, "ip", ip);
        GardenPageListNewData data = fromJson(json, GardenPageListNewData.class);
        return data == null ? null : data.getPagelist();
    }

    /* ******************** 园区共享、班级主页 ******************** */

    // 目录（按目录id升序）在前，文件（按时间升序）在后
    public ArrayList<GardenShareItem> getGardenShareItems(int did) throws IOException {
        // did selects the directory to list within the logged-in garden.
        String json = post("getGardenShareItems", "userid", userid(), "gardenID", loginInfo.getGardenID(),
                "did", did);
        GardenShareData data = fromJson(json, GardenShareData.class);
        if (data == null || data.getFileInfo() == null) {
            return null;
        }
        ArrayList<GardenShareItem> items = new ArrayList<GardenShareItem>();
        ArrayList<GardenShareData.GardenShareFileDir> dirs = data.getFileInfo().getChilddir();
        if (dirs != null) {
            // Both lists are sorted in place on the parsed bean before being copied into items.
            Collections.sort(dirs, new GardenShareFileDirComprator());
            for (GardenShareData.GardenShareFileDir dir : dirs) {
                GardenShareItem item = new GardenShareItem();
                item.setIsFile(false);
                item.setDid(dir.getDid());
                item.setFileName(dir.getFoldname());
                items.add(item);
            }
        }
        ArrayList<GardenShareData.GardenShareFile> files = data.getFileInfo().getUpfileinfos();
        if (files != null) {
            Collections.sort(files, new GardenShareFileComprator());
            for (GardenShareData.GardenShareFile file : files) {
                GardenShareItem item = new GardenShareItem();
                item.setIsFile(true);
                // A file does not carry its own directory id here, so it is tagged with the
                // requested did. Subdirectories keep their own did, which can be used to drill
                // down.
                item.setDid(did);
                item.setFileName(file.getFilename());
                item.setFilePath(file.getFileurl());
                item.setExt(file.getExt());
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Returns the subjects list, or null when the reply cannot be parsed.
     */
    public List<PageSubjectData.PageSubject> getPageSubjectList(String requesTime) throws IOException {
        String json = post("getPageSubjectList", "userid", userid(), "requesTime", requesTime);
        PageSubjectData data = fromJson(json, PageSubjectData.class);
        return data == null ? null : data.getSubjects();
    }

    public List<PubDetailData.PubDetail> getPageContentList(String pkid, int startIndex, int endIndex)
            throws IOException {
        // The start and end indexes are sent as given. Their inclusiveness is up to the server.
        String json = post("getPageContentList", "pkid", pkid, "startIndex", startIndex, "endIndex", endIndex);
        return listOf(json, "pubdetails", PubDetailData.PubDetail[].class);
    }

    /**
     * The comment is added under the logged-in user's id.
     */
    public Boolean addComment(String subId, String content) throws IOException {
        return boolResult(post("addComment", "userid", userid(), "subId", subId, "content", content));
    }

    /* ******************** 考勤 ******************** */

    public CardRecordData getStudentCardRecords() throws IOException {
        // Scoped to the logged-in garden and class.
        String json = post("getStudentCardRecords", "userid", userid(), "gardenID", loginInfo.getGardenID(),
                "classID", loginInfo.getClassID());
        return fromJson(json, CardRecordData.class);
    }

    /**
     * Same fields as getStudentCardRecords, against another endpoint.
     */
    public CardRecordData getAttendanceStudentCardRecords() throws IOException {
        String json = post("getAttendanceStudentCardRecords", "userid", userid(),
                "gardenID", loginInfo.getGardenID(), "classID", loginInfo.getClassID());
        return fromJson(json, CardRecordData.class);
    }

    /**
     * type is passed through as given, and the raw reply bean is returned.
     */
    public StudentCardRecordData updateStudentCardRecordNew(int personid, int type) throws IOException {
        String json = post("updateStudentCardRecordNew", "userid", userid(), "personid", personid, "type", type);
        return fromJson(json, StudentCardRecordData.class);
    }

    /**
     * Takes an explicit garden id rather than the logged-in one.
     */
    public ClassData getGardenClassInfo(int gid) throws IOException {
        return fromJson(post("getGardenClassInfo", "gid", gid), ClassData.class);
    }

    /**
     * 全园学生缺勤：startTime 到 endTime 每天一项（最新的在前）。isExpandList 按天、按缺勤班级补上 false，
     * 没有数据时给 handler 发 HasNoData。
     */
    public ArrayList<AttendanceInfoItem> getAttendItemList(String startTime, String endTime, int gid,
            ArrayList<ClassData.Clazz> classList, ArrayList<ArrayList<Boolean>> isExpandList, Handler handler)
            throws IOException {
        // Class ids are joined with commas, so classes 3 and 7 give "3,7". A null classList sends
        // an empty string.
        StringBuilder classids = new StringBuilder();
        if (classList != null) {
            for (ClassData.Clazz clazz : classList) {
                if (classids.length() > 0)
                    classids.append(",");
                classids.append(clazz.getClassid());
            }
        }
        String json = post("getAttendItemList", "startTime", startTime, "endTime", endTime, "gid", gid,
                "classids", classids.toString());
        // Reads the "items" array. A missing key gives null.
        ArrayList<AttendanceInfoItem> items = listOf(json, "items", AttendanceInfoItem[].class);
        // On no data the handler must be non-null. The null or empty list is still returned after
        // the message is sent.
        if (items == null || items.size() == 0) {
            handler.sendEmptyMessage(StudentAttendFragment.HasNoData);
            return items;
        }
        for (AttendanceInfoItem item : items) {
            // One flag per absence class, all starting collapsed. An item without absence classes
            // gets an empty list.
            ArrayList<Boolean> expand = new ArrayList<Boolean>();
            if (item.getAbsenceClassItems() != null) {
                for (int i = 0; i < item.getAbsenceClassItems().size(); i++) {
                    expand.add(false);
                }
            }
            // isExpandList is appended to, never cleared, and must be non-null here. Its new
            // entries line up with items only if it was empty on entry.
            isExpandList.add(expand);
        }
        return items;
    }

    public TeacherAttendItem getTeacherAttendItem(int gid, String dayTime,
            ArrayList<DepartmentListData.DepartmentList> departmentList) throws IOException {
        // Department ids are joined with commas in list order. departmentList must be non-null
        // because it is iterated without a check.
        StringBuilder dids = new StringBuilder();
        for (DepartmentListData.DepartmentList department : departmentList) {
            if (dids.length() > 0)
                dids.append(",");
            dids.append(department.getDid());
        }
        String json = post("getTeacherAttendItem", "gid", gid, "dayTime", dayTime, "dids", dids.toString());
        return fromJson(json, TeacherAttendItem.class);
    }

    /* ******************** 统计 ******************** */

    public ArrayList<ClassData.Clazz> getClasses() throws IOException {
        // Uses the logged-in garden id.
        return classes(loginInfo.getGardenID());
    }

    public ArrayList<ClassData.Clazz> getClasses(int gid) throws IOException {
        return classes(gid + "");
    }

    /**
     * Returns the classlist from the envelope, or null when the reply cannot be parsed.
     */
    private ArrayList<ClassData.Clazz> classes(String gid) throws IOException {
        ClassData data = fromJson(post("getClasses", "gid", gid), ClassData.class);
        return data == null ? null : data.getClasslist();
    }

    /**
     * Returns the student list for the given gcid, or null when the reply cannot be parsed.
     */
    public ArrayList<StudentData.Student> getStudents(int gcid) throws IOException {
        StudentData data = fromJson(post("getStudents", "gcid", gcid), StudentData.class);
        return data == null ? null : data.getMobileitemstudents();
    }

    /**
     * Sends the logged-in user and garden and returns the raw bean.
     */
    public TestData getTest() throws IOException {
        return fromJson(post("getTest", "userid", userid(), "gardenID", loginInfo.getGardenID()), TestData.class);
    }

    /**
     * Unwraps classbbcrecords for one gcid and time range.
     */
    public List<ClassBBCData.ClassBBC> getClassBBCRecordByParent(int gcid, String sTime, String eTime)
            throws IOException {
        String json = post("getClassBBCRecordByParent", "gcid", gcid, "sTime", sTime, "eTime", eTime);
        ClassBBCData data = fromJson(json, ClassBBCData.class);
        return data == null ? null : data.getClassbbcrecords();
    }

    public ClassBBCDataT.ClassBBCDataList getClassBBCList(int grade, int gcid, String sTime, String eTime, int gid)
            throws IOException {
        // All filters come from the caller, and the nested list bean is parsed directly.
        String json = post("getClassBBCList", "grade", grade, "gcid", gcid, "sTime", sTime, "eTime", eTime,
                "gid", gid);
        return fromJson(json, ClassBBCDataT.ClassBBCDataList.class);
    }

    public List<GardenBBCData.GardenBBC> getGardenBBCRecordByParent(String sTime, String eTime, int gid)
            throws IOException {
        // Reads the "gardenbbcrecords" array into the parent-side bean type.
        String json = post("getGardenBBCRecordByParent", "sTime", sTime, "eTime", eTime, "gid", gid);
        return listOf(json, "gardenbbcrecords", GardenBBCData.GardenBBC[].class);
    }

    public List<GardenBBCDataT.GardenBBC> getGardenBBCRecordByTeacher(String sTime, String eTime, int gid)
            throws IOException {
        // Same key and fields as the parent version, bound to the teacher-side bean type.
        String json = post("getGardenBBCRecordByTeacher", "sTime", sTime, "eTime", eTime, "gid", gid);
        return listOf(json, "gardenbbcrecords", GardenBBCDataT.GardenBBC[].class);
    }

    /* ******************** 成长档案主题（BBC，需 Token） ******************** */

    public TopicInfoData GetOneTopicContent(String Token, String TopicID, String StudentID) throws IOException {
        // Each BBC method takes its Token as an argument instead of using loginInfo.
        return fromJson(postBBC("GetOneTopicContent", "Token", Token, "TopicID", TopicID, "StudentID", StudentID),
                TopicInfoData.class);
    }

    public TopicResultData FillTopicText(String Token, String TopicID, String Studentids, String Text, String Aideo)
            throws IOException {
        // Text and Aideo are sent as given, and the raw result bean is returned.
        String json = postBBC("FillTopicText", "Token", Token, "TopicID", TopicID, "Studentids", Studentids,
                "Text", Text, "Aideo", Aideo);
        return fromJson(json, TopicResultData.class);
    }

    public TopicResultData FillTopicImage(String Token, String TopicID, String Studentids, String ImageUrls,
            String RowContent, String Aideo, boolean isUpdateImage, boolean isUpdateRowContent,
            boolean isUpdateAideo, int AideoTimeLength) throws IOException {
        // Delegates to fillTopicImage, which sends the same field set as MultiModifyTopicImage.
        // Only the endpoint name differs.
        return fillTopicImage("FillTopicImage", Token, TopicID, Studentids, ImageUrls, RowContent, Aideo,
                isUpdateImage, isUpdateRowContent, isUpdateAideo, AideoTimeLength);
    }

    public TopicResultData MultiModifyTopicImage(String Token, String TopicID, String Studentids, String ImageUrls,
            String RowContent, String Aideo, boolean isUpdateImage, boolean isUpdateRowContent,
            boolean isUpdateAideo, int AideoTimeLength) throws IOException {
        // Shares the request body with FillTopicImage through fillTopicImage.
        return fillTopicImage("MultiModifyTopicImage", Token, TopicID, Studentids, ImageUrls, RowContent, Aideo,
                isUpdateImage, isUpdateRowContent, isUpdateAideo, AideoTimeLength);
    }

    private TopicResultData fillTopicImage(String method, String Token, String TopicID, String Studentids,
            String ImageUrls, String RowContent, String Aideo, boolean isUpdateImage, boolean isUpdateRowContent,
            boolean isUpdateAideo, int AideoTimeLength) throws IOException {
        // Booleans and ints become form text such as "true" and "120". The isUpdate flags travel
        // next to the values they refer to.
        String json = postBBC(method, "Token", Token, "TopicID", TopicID, "Studentids", Studentids,
                "ImageUrls", ImageUrls, "RowContent", RowContent, "Aideo", Aideo, "isUpdateImage", isUpdateImage,
                "isUpdateRowContent", isUpdateRowContent, "isUpdateAideo", isUpdateAideo,
                "AideoTimeLength", AideoTimeLength);
        return fromJson(json, TopicResultData.class);
    }

    public TopicResultData FillTopicAideo(String Token, String TopicID, String Studentids, String Aideo,
            int TimeLength) throws IOException {
        // The audio length is sent under TimeLength here, while the other methods name it
        // AideoTimeLength or AideoTimelength. The field names must match exactly what each
        // endpoint reads.
        String json = postBBC("FillTopicAideo", "Token", Token, "TopicID", TopicID, "Studentids", Studentids,
                "Aideo", Aideo, "TimeLength", TimeLength);
        return fromJson(json, TopicResultData.class);
    }

    public TopicResultData FillTopicVideo(String Token, String TopicID, String Studentids, String Video,
            String VideoImageUrl, int TimeLength, String RowContent, String Aideo, int AideoTimelength,
            boolean isUpdateVideo, boolean isUpdateRowContent, boolean isUpdateAideo) throws IOException {
        // TimeLength is the video length and AideoTimelength is the audio length, sent as two
        // separate fields.
        String json = postBBC("FillTopicVideo", "Token", Token, "TopicID", TopicID, "Studentids", Studentids,
                "Video", Video, "VideoImageUrl", VideoImageUrl, "TimeLength", TimeLength, "RowContent", RowContent,
                "Aideo", Aideo, "AideoTimelength", AideoTimelength, "isUpdateVideo", isUpdateVideo,
                "isUpdateRowContent", isUpdateRowContent, "isUpdateAideo", isUpdateAideo);
        return fromJson(json, TopicResultData.class);
    }

    public TopicResultData createTableTopic(String Token, String TopicID, String Studentids, String TopicType,
            String TopicDesc, String TopicSoundUrl, int AideoTimelength, String TableObject) throws IOException {
        // TableObject is passed through as a preformatted string.
        String json = postBBC("createTableTopic", "Token", Token, "TopicID", TopicID, "Studentids", Studentids,
                "TopicType", TopicType, "TopicDesc", TopicDesc, "TopicSoundUrl", TopicSoundUrl,
                "AideoTimelength", AideoTimelength, "TableObject", TableObject);
        return fromJson(json, TopicResultData.class);
    }

    public TopicOneContentData GetTopicTableScores(String Token, String TopicID, String StudentID)
            throws IOException {
        // The three table getters share topicTable and differ only in the endpoint name.
        return topicTable("GetTopicTableScores", Token, TopicID, StudentID);
    }

    public TopicOneContentData GetTopicTableAssesses(String Token, String TopicID, String StudentID)
            throws IOException {
        return topicTable("GetTopicTableAssesses", Token, TopicID, StudentID);
    }

    public TopicOneContentData GetTopicTableMultiples(String Token, String TopicID, String StudentID)
            throws IOException {
        return topicTable("GetTopicTableMultiples", Token, TopicID, StudentID);
    }

    private TopicOneContentData topicTable(String method, String Token, String TopicID, String StudentID)
            throws IOException {
        // All three return the same bean type, so the caller has to know which endpoint filled it.
        return fromJson(postBBC(method, "Token", Token, "TopicID", TopicID, "StudentID", StudentID),
                TopicOneContentData.class);
    }

    public AddTopicReslutData AddGardenTopic(String Token, String TopictypeCode, String Grade, String TopicYear,
            String TopicMonth, String Title, String Summary, int Usertype, int LimitX, int LimitZ)
            throws IOException {
        // LimitX and LimitZ are passed through as given.
        String json = postBBC("AddGardenTopic", "Token", Token, "TopictypeCode", TopictypeCode, "Grade", Grade,
                "TopicYear", TopicYear, "TopicMonth", TopicMonth, "Title", Title, "Summary", Summary,
                "Usertype", Usertype, "LimitX", LimitX, "LimitZ", LimitZ);
        return fromJson(json, AddTopicReslutData.class);
    }

    public TopicBooleanResultData AddGardenTableTopic(String Token, String TopictypeCode, String Grade,
            String TopicYear, String TopicMonth, String Title, String Summary, int Usertype, int TotalScore,
            int MaxLength, String TableRowObject) throws IOException {
        // TableRowObject is passed through as a string built by the caller.
        String json = postBBC("AddGardenTableTopic", "Token", Token, "TopictypeCode", TopictypeCode, "Grade", Grade,
                "TopicYear", TopicYear, "TopicMonth", TopicMonth, "Title", Title, "Summary", Summary,
                "Usertype", Usertype, "TotalScore", TotalScore, "MaxLength", MaxLength,
                "TableRowObject", TableRowObject);
        return fromJson(json, TopicBooleanResultData.class);
    }

    public TopicBooleanResultData EditTopic(String Token, String TopicID, String TopicType, String Title,
            String Summary, int TotalScore, int MaxLength, String TableRowObject) throws IOException {
        // The same fields as AddGardenTableTopic but keyed by TopicID, returning the same
        // boolean-result bean.
        String json = postBBC("EditTopic", "Token", Token, "TopicID", TopicID, "TopicType", TopicType,
                "Title", Title, "Summary", Summary, "TotalScore", TotalScore, "MaxLength", MaxLength,
                "TableRowObject", TableRowObject);
        return fromJson(json, TopicBooleanResultData.class);
    }

    public AddTopicTableInfoData GetGardenTableTopicDetail(String Token, String TopicID, String TopicType)
            throws IOException {
        // TopicType travels with TopicID so the server can tell which table detail to return.
        String json = postBBC("GetGardenTableTopicDetail", "Token", Token, "TopicID", TopicID, "TopicType", TopicType);
        return fromJson(json, AddTopicTableInfoData.class);
    }
}
