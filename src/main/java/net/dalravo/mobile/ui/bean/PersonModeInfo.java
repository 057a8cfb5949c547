/*
 * Describes a mode setup: whether a mode is on, the garden mode type, a total value, and a list of
 * switchable entries, each with a key, a name and an on/off status. All fields are private, so
 * they are read and written only through the accessors.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

public class PersonModeInfo {

        private int isOpenMode;		// 是否开启模式(0-没开启 其他-开机模式类型)
        private int gardenModeType;	// 园所模式类型: 1-模式名称开 2-模式总额度抵扣
        private double gardenModeValue;	// 总额度值
        private List<ModeListBean> modeList; // 可修改配置


        public int getIsOpenMode() {
            return isOpenMode;
        }

        public void setIsOpenMode(int isOpenMode) {
            this.isOpenMode = isOpenMode;
        }

        public int getGardenModeType() {
            return gardenModeType;
        }

        public void setGardenModeType(int gardenModeType) {
            this.gardenModeType = gardenModeType;
        }

        public double getGardenModeValue() {
            return gardenModeValue;
        }

        public void setGardenModeValue(double gardenModeValue) {
            this.gardenModeValue = gardenModeValue;
        }

        public List<ModeListBean> getModeList() {
            return modeList;
        }

        public void setModeList(List<ModeListBean> modeList) {
            this.modeList = modeList;
        }

        /**
         * It is static, so entries can be created without a PersonModeInfo instance.
         */
        public static class ModeListBean {
            /**
             * ModeKey : 1010001
             * ModeName : 主页
             * ModeStatus : 0
             */

            private String ModeKey;
            private String ModeName;
            private int ModeStatus; // 当前模式的状态(0关1开)

            /**
             * ModeKey is a String even though the sample is all digits, so compare keys with
             * equals and not as numbers.
             */
            public String getModeKey() {
                return ModeKey;
            }

            /**
             * The parameter has the field's name, so this. is needed; without it the parameter
             * would be assigned to itself and the field would stay unset.
             */
            public void setModeKey(String ModeKey) {
                this.ModeKey = ModeKey;
            }

            public String getModeName() {
                return ModeName;
            }

            public void setModeName(String ModeName) {
                this.ModeName = ModeName;
            }

            public int getModeStatus() {
                return ModeStatus;
            }

            public void setModeStatus(int ModeStatus) {
                this.ModeStatus = ModeStatus;
            }
        }
}
