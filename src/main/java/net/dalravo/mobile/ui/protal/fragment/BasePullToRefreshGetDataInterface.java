/*
 * Lets the pull-to-refresh fragment delegate page loading and turning responses into result codes.
 */
package net.dalravo.mobile.ui.protal.fragment;

public interface BasePullToRefreshGetDataInterface {
    void getData(BasePullToRefreshFragment.GetDataListHandler getDataListHandler);
    void getNextData(BasePullToRefreshFragment.GetDataListHandler getDataListHandler);
    int parserResult(String result);
}
