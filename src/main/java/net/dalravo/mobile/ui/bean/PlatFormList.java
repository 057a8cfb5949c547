/*
 * Wraps a list of platform entries under the key data, each giving a name, a string key and an int
 * id, as the sample in the comment shows.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

    public class PlatFormList {
        /**
         * data : [{"PlatFormName":"web","PlatFormKey":"110201","PlatFormId":1}]
         */

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * It is static, so reflection-based deserializers can build entries without a PlatFormList
         * instance.
         */
        public static class DataBean {
            /**
             * PlatFormName : web
             * PlatFormKey : 110201
             * PlatFormId : 1
             */

            private String PlatFormName;
            private String PlatFormKey;
            private int PlatFormId;

            public String getPlatFormName() {
                return PlatFormName;
            }

            public void setPlatFormName(String PlatFormName) {
                this.PlatFormName = PlatFormName;
            }

            /**
             * PlatFormKey stays a String although the sample is numeric, while PlatFormId is an
             * int, and the two are separate values.
             */
            public String getPlatFormKey() {
                return PlatFormKey;
            }

            public void setPlatFormKey(String PlatFormKey) {
                this.PlatFormKey = PlatFormKey;
            }

            public int getPlatFormId() {
                return PlatFormId;
            }

            public void setPlatFormId(int PlatFormId) {
                this.PlatFormId = PlatFormId;
            }
        }
}
