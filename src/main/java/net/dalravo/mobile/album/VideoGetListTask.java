/*
 * Fetches one page of class videos off the UI thread. It posts classid, page and pagesize, taken
 * from params in that order, then parses a JSON reply whose datas array holds date groups, each
 * with its own datas array of video records. The parsed VideoListData list is kept in a field
 * until onPostExecute, which hands it to the activity on success. Otherwise it shows the result
 * string as a toast and calls getVideoFailure. The string "成功" is the signal of success between
 * the two methods.
 */
package net.dalravo.mobile.album;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：获取班级视频列表
 */

public class VideoGetListTask extends AsyncTask<String, String, String> {

	private VideoListActivity activity;
	private String message = "";
	private ArrayList<VideoListData> datas;

	public VideoGetListTask(VideoListActivity activity){
		super();
		this.activity = activity;
	}
	
	// 后台执行的耗时操作
	@Override
	protected String doInBackground(String... params) {
		// An empty response leaves this empty, so onPostExecute takes the failure branch and shows
		// an empty toast.
		String resultFlag = "";
		try {
			List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
			String requestUrl = "http://api.school-album.example/photo.asmx/GetClassVideoList";
			
			// At least three params are needed; fewer throws an index exception, which the catch
			// below turns into the network error message.
			registerParams.add(new BasicNameValuePair("classid", params[0]));
			registerParams.add(new BasicNameValuePair("page", params[1]));
			registerParams.add(new BasicNameValuePair("pagesize", params[2]));
			
			CustomHttpUtils httputils = new CustomHttpUtils();
			httputils.getHttpClient();

			String result = httputils.doPost(requestUrl, registerParams);
			
			if(!result.toString().equals("")){

				JSONObject obj=new JSONObject(result);
			
				String error_code=obj.getString("ErrorCode"); 
			    
			    if("0".equals(error_code)){
			    			    	
			    	JSONArray array = obj.getJSONArray("datas");
			    	
			    	// The list is rebuilt on each run, so the activity receives only this page.
			    	datas =  new ArrayList<VideoListData>();
			    	
			    	// One VideoListData is made per date group. For example, groups holding 3 and
			    	// 1 videos give a list of size 2 with inner lists of 3 and 1.
			    	for(int i = 0; i < array.length(); i++){
			    		VideoListData video1 = new VideoListData();
			    		
			    		JSONObject object = (JSONObject) array.get(i);
			    		video1.setIndatel(object.getString("indate"));			    			    		
			    		
			    		JSONArray jsondata = object.getJSONArray("datas");
			    		ArrayList<VideoData> datas2  =  new ArrayList<VideoData>();
			    		
			    		for(int j = 0; j < jsondata.length(); j++){
			    			
			    		VideoData video2 = new VideoData();
			    		
			    		JSONObject object2 = (JSONObject) jsondata.get(j);
			    		// getInt and getString throw when a key is missing, so one bad record
			    		// sends the whole parse to the catch and no partial list is delivered.
			    		video2.setClassid(object2.getInt("classid"));
			    		video2.setFilekey(object2.getString("filekey"));
			    		video2.setFilemsg(object2.getString("filemsg"));
			    		video2.setIntime(object2.getString("intime"));
			    		video2.setUpdatetime(object2.getString("updatetime"));
			    		video2.setGid(object2.getInt("gid"));
			    		video2.setSendid(object2.getString("sendid"));
			    		video2.setFilepath(object2.getString("filepath"));
			    		video2.setFilesize(object2.getInt("filesize"));
			    		video2.setStatus(object2.getInt("status"));
			    		video2.setFilename(object2.getString("filename"));
			    		video2.setPersonid(object2.getInt("personid"));
			    		video2.setVideotype(object2.getInt("videotype"));
			    		video2.setIndate(object2.getString("indate"));
			    		
			    		datas2.add(video2);

			    		}
			    		video1.setDatas(datas2);
			    		datas.add(video1);

			    		}
			    	resultFlag = "成功";
			    }
			    else{
			    	resultFlag = obj.getString("请求异常");
			    }
			}
		} 
		catch (Exception e) {
			// Every exception, whether from the network, the JSON or an index, ends up as this one
			// message.
			resultFlag = "网络异常";
		}
		return resultFlag;
	}	
	
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	// 执行前的操作
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	// 执行耗时操作后执行的操作
	@Override
	protected void onPostExecute(String result) {
		// This literal must match the one set in doInBackground; any other value, including an
		// empty one, counts as failure.
		if (result.equals("成功")) {
			activity.getVideoList(datas);	
		} 
		else {
			Toast.makeText(activity, result,
					Toast.LENGTH_SHORT).show();
			activity.getVideoFailure();
		}
		super.onPostExecute(result);
	}

	// 取消当前异步操作
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
