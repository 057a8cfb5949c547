package net.dalravo.mobile.autoupdate;

/**
 * Turns the raw response string into a Version, in whatever format the server uses.
 */
public interface ResponseParser {
    /**
     * 网络请求的Response解析。
     * <p />
     * 网络请求到的Response是xml或者Json的String。<br />
     * 使用者应该按照自己的响应格式实现相应的解析，并转化为Version实例。
     * @param response  请求的结果
     * @return  实现该解析的实体。
     */
    public Version parser(String response);
}
