/*
 * Sets up an Aliyun OSS bucket handle for screens that upload images. onCreate first registers the
 * application context with OSSClient, then creates the "cloud-files" bucket object and marks it
 * public-read, so subclasses should use mSampleBucket only after calling super.onCreate.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.os.Bundle;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.storage.OSSBucket;

import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 上传图片到阿里云 OSS 的界面基类：onCreate 中初始化 "cloud-files"（公共读）bucket
 */
public abstract class BaseUploadActivity extends Activity {

	protected OSSBucket mSampleBucket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OSSClient.setApplicationContext(getApplicationContext());
		mSampleBucket = new OSSBucket("cloud-files");
		mSampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
	}

	/**
	 * 上传数据的等待
	 */
	public void showDialog() {
		CustomProgressDialog.startProgressDialog(this, "正在上传...");
	}
}
