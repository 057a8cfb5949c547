/*
 * Performs blocking HTTP calls and wraps two of them in threads that report to a Handler.
 * getSynDataStream reads a whole GET response into bytes, getSynDataString decodes those as UTF-8,
 * postSynDataString sends a UTF-8 form and postSynXmlDataString sends an XML body. Each returns
 * null on the network and encoding failures it catches instead of throwing. getAsynData and
 * postAsynData run the GET or form POST on a new thread, let the static checkResult turn the body
 * into a state code, and send that code with the body to the Handler.
 */
package net.dalravo.mobile.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetServerData {
	private static String TAG = "GetServerData";
	/**
	 * This timeout, in milliseconds (10 seconds), is used for both connecting and reading by all
	 * three blocking request paths.
	 */
	private static int OUT_TIME = 10000;
	/**
	 * A shared, replaceable mapping from reply body to state. The default never returns
	 * token_timeout, so the retry in getAsynData only runs with a custom checker.
	 */
	public static GetServerCheckResult checkResult = new GetServerCheckResultDefault();
   
	 /**
     * 同步取服务器数据并已字符串返回结果
     * @param requestUrl
     * @return
     */
    public static String getSynDataString(String requestUrl) {
        try {
            byte[] byteData = getSynDataStream(requestUrl);
            // A null from getSynDataStream passes through, and this method then returns null.
            if(byteData != null) {
		    	return new String(byteData, "utf-8");
            }
	   } catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
	   }
       return null;
    }

    /**
     * 同步取服务器数据并已字节数组返回结果（可以用来取 图片 音频 等）
     * @param requestUrl
     * @return
     */
    public static byte[] getSynDataStream(String requestUrl) {
        InputStream in = null;
        HttpURLConnection conn = null;
        OutputStream out = null;
        try {
        		URL url = new URL(requestUrl);
        		// HttpURLConnection.getInputStream throws an IOException for error statuses such
        		// as 404 or 500; that lands in the catch below and yields null.
        		conn = (HttpURLConnection) url.openConnection();
        		// Both connect and read are bounded by OUT_TIME.
        		conn.setConnectTimeout(OUT_TIME);
        		conn.setReadTimeout(OUT_TIME);
        		
        		in = conn.getInputStream();
        		if(in == null){
        			Log.d("synDataStream", "in is null !");
        		}
        		ByteArrayOutputStream dataStream= new ByteArrayOutputStream();
        		out = new BufferedOutputStream(dataStream, 2048);
        		
        		StreamUtils.copy(in, out);
        		// The 2048-byte buffer sits in front of the in-memory stream, so this flush is
        		// needed before toByteArray or the last buffered bytes would be missing.
        		out.flush();
        		byte[] data = dataStream.toByteArray();
        		return data;
             } catch (MalformedURLException e) {
                 e.printStackTrace();
             } catch (IOException e) {
                 e.printStackTrace();
             }finally{
         		// This also runs on success; the byte array is already built, so disconnecting and
         		// closing both streams does not change the returned data.
         		if(conn != null) {
         			conn.disconnect();
         		}
         		StreamUtils.closeStream(in);
         		StreamUtils.closeStream(out);
             }
        return null;
    }
   
    /**
     * 同步取服务器数据并已字符串返回结果 (xml格式传递)
     * @param url
     * @param requst
     * @return
     * @throws IOException 
     * @throws HttpException 
     */
 public static String postSynXmlDataString(String url ,String requst) throws HttpException, IOException {
	 String content=null;
     try {
       //使用POST方法   
	     PostMethod postMethod=new PostMethod(url);
	      
	      // The XML text is sent as a text/xml body encoded in UTF-8.
	      postMethod.setRequestEntity(new StringRequestEntity(requst,"text/xml","utf-8"));
	      HttpClient httpClient=new HttpClient();
	      //连接超时
	      httpClient.getParams().setParameter("http.connection.timeout", OUT_TIME);
	      httpClient.getParams().setParameter("http.socket.timeout", OUT_TIME);
	     
	      int res = httpClient.executeMethod(postMethod);
	      // Only status 200 fills content; any other status, or any exception caught below, leaves
	      // it null.
	      if(res==200){
	         byte[] responseBody=postMethod.getResponseBody();
	         // The response bytes are decoded with the platform default charset, which need not be
	         // UTF-8.
	         String result=new String(responseBody);
	         content = result;
	      }
	      } catch (Exception e) {
	    	  e.printStackTrace();
	      }
	return content;
}
    
    /**
     * 同步取服务器数据并已字符串返回结果 (post)
     * @param url
     * @param pair
     * @return
     */
    public static String postSynDataString(String url,List<NameValuePair> pair) {
    	String result = null;

		// url must be non-null because equals is called on it, and postAsynData checks that first.
		// A null pair skips the request and returns null.
		if (!url.equals("") && pair != null) {
			try {
				HttpPost httpRequest = new HttpPost(url);
				// 设置字符集并请求httpRequest
				httpRequest.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));
				// 取得默认的HttpClient
				DefaultHttpClient httpclient = new DefaultHttpClient();
				// The same OUT_TIME applies both to connecting and to waiting for data.
				httpclient.getParams().setParameter("http.connection.timeout", OUT_TIME);
				httpclient.getParams().setParameter("http.socket.timeout", OUT_TIME);
				// 取得HttpResponse
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				// 200表示连接成功
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 取得返回的字符串
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (IOException e) {
				Log.d(TAG, "postSynDataString() " + url + " msg:"+ e.getMessage());
				e.printStackTrace();
			}
		}else{
			Log.d(TAG, "postSynDataString() args is Illegal");
		}
		
		return result;
    }
    
    public static String getAsynData(final String path,final Handler handler){
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					if(path != null && !path.equals("")) {
						String data = getSynDataString(path);
						
						int state = checkResult.checkResult(data);
						if(state == NetworkResult.token_timeout){
							if(checkResult.handleTimeout()) {
								// Only a custom checker can return token_timeout (6). If its
								// handleTimeout returns true, the same run() repeats on this
								// thread; if it returns false, no message is sent.
								run();
							}
						}else {
							msg.what = state;	
							Bundle b = new Bundle();
							b.putString(NetworkResult.data, data);
							msg.setData(b);
							handler.sendMessage(msg);
						}
					}else {
						// An empty or null path gives state 0 with no body.
						msg.what = 0;	
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Log.d(TAG, "getAsynData() " + path);
					e.printStackTrace();
				}
			}
		}).start();
		
		return "";
	}
	
	public static String postAsynData(final String url,final List<NameValuePair> pair,final Handler handler){
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					if(url != null && !url.equals(""))  {
						String data = postSynDataString(url,pair);
						// The POST path has no token_timeout check, and whatever the checker
						// returns is sent.
						int state = checkResult.checkResult(data);
						msg.what = state;	
						Bundle b = new Bundle();
						b.putString(NetworkResult.data, data);
						msg.setData(b);
						handler.sendMessage(msg);
					}else {
						// An empty URL gives state 2 here, unlike 0 on the GET path.
						msg.what = 2;	
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Log.d(TAG, "postAsynData() " + url);
					e.printStackTrace();
				}
			}
		}).start();
		return "";
	}
	
	public static class GetServerCheckResultDefault  implements GetServerCheckResult {
		@Override
		public int checkResult(String result) {
			int message = 0;
			// A non-empty body gives 4 (succes), null gives 3 (warn_result) and an empty body
			// gives 2 (error_result); for example, a failed POST returns null and yields 3.
			if(result != null && !result.equals("")){
				message = 4;
			}else {
				if(result==null){
					message = 3;
				}else{
					message = 2;
				}
			}
			return message;
		}
		@Override
		public boolean handleTimeout() {
			return false;
		}
	}
}
