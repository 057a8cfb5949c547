/*
 * Holds a question list. data is a list of DataBean, one per question, carrying the asker's ids,
 * type, name and avatar; the title and text; the creation time; PV; the child's sex and age; tag
 * ids and names as strings; answered and public flags; image strings; and follow-up entries whose
 * type comes from QuestionDetail.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 问答列表
 */
public class QuestionBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一个问题。UserType 为 2 时是老师/专家
     */
    public static class DataBean {

        /**
         * Fields start with a capital letter and each setter's parameter has the same name, so
         * every setter writes through this to reach the field.
         */
        private int Id;
        private int PersonId;
        private int UserType;
        private String UserName;
        private String Avatar;
        private String Title;
        private String Text;
        private String CreateTime;
        /**
         * A primitive int, so PV reads as 0 when it was never set.
         */
        private int PV;
        /**
         * ChildSex and ChildAge are Strings, so the age is not numeric here and has to be parsed
         * before any comparison.
         */
        private String ChildSex;
        private String ChildAge;
        /**
         * TagIdStr and TagNameStr each hold all of a question's tags in one string; this class
         * does no splitting.
         */
        private String TagIdStr;
        private String TagNameStr;
        /**
         * IsAnswer and IsPublic are primitive booleans, so they read as false when they were never
         * set.
         */
        private boolean IsAnswer;
        private boolean IsPublic;
        /**
         * Images is null until set, so iterating it unset throws NullPointerException.
         */
        private List<String> Images;
        /**
         * Reuses QuestionDetail.DataBean.QuestionAftersBean as the element type, so any change to
         * that type also changes the elements of this list.
         */
        private List<QuestionDetail.DataBean.QuestionAftersBean> QuestionAfters;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getPersonId() {
            return PersonId;
        }

        public void setPersonId(int PersonId) {
            this.PersonId = PersonId;
        }

        public int getUserType() {
            return UserType;
        }

        public void setUserType(int UserType) {
            this.UserType = UserType;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getAvatar() {
            return Avatar;
        }

        public void setAvatar(String Avatar) {
            this.Avatar = Avatar;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getText() {
            return Text;
        }

        public void setText(String Text) {
            this.Text = Text;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public int getPV() {
            return PV;
        }

        public void setPV(int PV) {
            this.PV = PV;
        }

        public String getChildSex() {
            return ChildSex;
        }

        public void setChildSex(String ChildSex) {
            this.ChildSex = ChildSex;
        }

        public String getChildAge() {
            return ChildAge;
        }

        public void setChildAge(String ChildAge) {
            this.ChildAge = ChildAge;
        }

        public String getTagIdStr() {
            return TagIdStr;
        }

        public void setTagIdStr(String TagIdStr) {
            this.TagIdStr = TagIdStr;
        }

        public String getTagNameStr() {
            return TagNameStr;
        }

        public void setTagNameStr(String TagNameStr) {
            this.TagNameStr = TagNameStr;
        }

        /**
         * Named isIsAnswer (and isIsPublic below) because the bean "is" prefix goes in front of
         * field names that already begin with Is.
         */
        public boolean isIsAnswer() {
            return IsAnswer;
        }

        public void setIsAnswer(boolean IsAnswer) {
            this.IsAnswer = IsAnswer;
        }

        public boolean isIsPublic() {
            return IsPublic;
        }

        public void setIsPublic(boolean IsPublic) {
            this.IsPublic = IsPublic;
        }

        public List<String> getImages() {
            return Images;
        }

        public void setImages(List<String> Images) {
            this.Images = Images;
        }

        public List<QuestionDetail.DataBean.QuestionAftersBean> getQuestionAfters() {
            return QuestionAfters;
        }

        public void setQuestionAfters(List<QuestionDetail.DataBean.QuestionAftersBean> QuestionAfters) {
            this.QuestionAfters = QuestionAfters;
        }
    }
}
