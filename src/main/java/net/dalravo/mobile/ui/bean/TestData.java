package net.dalravo.mobile.ui.bean;

/**
 * 测试接口的返回对象
 */
public class TestData {

}
