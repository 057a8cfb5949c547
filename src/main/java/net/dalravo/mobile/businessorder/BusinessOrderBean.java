/*
 * Plain data holder for the list of packages a garden can order; nothing here checks or converts
 * the values.
 */
package net.dalravo.mobile.businessorder;

import java.util.ArrayList;

/**
 * 园所可订购的业务套餐列表
 */
public class BusinessOrderBean {

    private ArrayList<PackageInfo> data;

    public ArrayList<PackageInfo> getData() {
        return data;
    }

    public void setData(ArrayList<PackageInfo> data) {
        this.data = data;
    }

    /**
     * 一个业务套餐：名称、说明、价格及有效期（yyyy/MM/dd）
     */
    public static class PackageInfo {

        private int id;
        /**
         * PackName, price and the dates are public and can be read directly or through the
         * getters; id and PackDesc are reachable only through their getters and setters.
         */
        public String PackName;
        private String PackDesc;
        /**
         * The price is a float, and the two dates stay as strings that are not parsed here.
         */
        public float price;
        public String startDate;
        public String endDate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPackName() {
            return PackName;
        }

        public void setPackName(String packName) {
            PackName = packName;
        }

        public String getPackDesc() {
            return PackDesc;
        }

        public void setPackDesc(String packDesc) {
            PackDesc = packDesc;
        }
    }
}
