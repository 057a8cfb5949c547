/*
 * Holds one question's detail as two lists: its answers, and its follow-up questions, each with
 * its own list of replies. The classes only store and return what they are given. Nothing here
 * fills, checks or orders the lists, and every list and string field stays null until its setter
 * runs.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问题详情：回答及追问
 */
public class QuestionDetail {

    /**
     * Null until setData runs, so a caller reading getData().getAnswers() has to check both levels
     * before looping.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the two lists that make up the detail. Either list may be set on its own and the
     * other left null.
     */
    public static class DataBean {

        /**
         * The getters return the stored list itself, not a copy, so changes made through them show
         * up in this object.
         */
        private List<AnswersBean> Answers;
        private List<QuestionAftersBean> QuestionAfters;

        public List<AnswersBean> getAnswers() {
            return Answers;
        }

        public void setAnswers(List<AnswersBean> Answers) {
            this.Answers = Answers;
        }

        public List<QuestionAftersBean> getQuestionAfters() {
            return QuestionAfters;
        }

        public void setQuestionAfters(List<QuestionAftersBean> QuestionAfters) {
            this.QuestionAfters = QuestionAfters;
        }

        /**
         * 一条回答
         */
        public static class AnswersBean {

            private int Id;
            private String Text;
            private String CreateTime;
            private int LikeCount;
            /**
             * Liked and LikeCount are set separately. Nothing here changes the count when Liked
             * changes, so whoever toggles one must update the other.
             */
            private boolean Liked;
            /**
             * This list may be null rather than empty, so code that loops over it has to check
             * first.
             */
            private List<String> Images;

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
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

            public int getLikeCount() {
                return LikeCount;
            }

            public void setLikeCount(int LikeCount) {
                this.LikeCount = LikeCount;
            }

            public boolean isLiked() {
                return Liked;
            }

            public void setLiked(boolean Liked) {
                this.Liked = Liked;
            }

            public List<String> getImages() {
                return Images;
            }

            public void setImages(List<String> Images) {
                this.Images = Images;
            }
        }

        /**
         * 一条追问及对它的回复
         */
        public static class QuestionAftersBean implements Serializable {

            /**
             * This class and AnswerAftersBean implement Serializable, but AnswersBean does not.
             * Neither declares a serialVersionUID, so Java derives one from the class shape, and
             * adding or removing a field stops older serialized copies from being read back.
             */
            private String Avatar;
            private String UserName;
            private int UserType;
            private String Text;
            private String CreateTime;
            /**
             * The whole object serializes only if the list stored here is itself serializable, for
             * example an ArrayList. Its AnswerAftersBean elements already are.
             */
            private List<AnswerAftersBean> AnswerAfters;

            public String getAvatar() {
                return Avatar;
            }

            public void setAvatar(String Avatar) {
                this.Avatar = Avatar;
            }

            public String getUserName() {
                return UserName;
            }

            public void setUserName(String UserName) {
                this.UserName = UserName;
            }

            public int getUserType() {
                return UserType;
            }

            public void setUserType(int UserType) {
                this.UserType = UserType;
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

            public List<AnswerAftersBean> getAnswerAfters() {
                return AnswerAfters;
            }

            public void setAnswerAfters(List<AnswerAftersBean> AnswerAfters) {
                this.AnswerAfters = AnswerAfters;
            }

            /**
             * 对追问的回复
             */
            public static class AnswerAftersBean implements Serializable {

                /**
                 * A reply keeps only its text and time, with none of the author fields its parent
                 * follow-up has.
                 */
                private String Text;
                private String CreateTime;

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
            }
        }
    }
}
