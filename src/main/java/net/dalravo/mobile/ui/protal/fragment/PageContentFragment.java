/*
 * Shows a title and an HTML body taken from the fragment arguments "title" and "content".
 * Html.fromHtml renders the body into a TextView, with MyImageGetter given the screen width minus
 * 32dp for images and MTagHandler making each image tappable. A tapped image opens in an image
 * viewer only when a cached copy exists on external storage under a name built from its URL's MD5.
 * Views are injected through AndroidAnnotations, so they are used no earlier than
 * onActivityCreated.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.File;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.html.MyImageGetter;
import net.dalravo.mobile.utils.Common;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;

import org.xml.sax.XMLReader;

/**
 * 页面详细内容
 * 
 */
@EFragment(R.layout.sns_subject_content)
public class PageContentFragment extends BaseFragment {
	private static final String PageContentFragment = "PageContentFragment ";
	@ViewById(R.id.title)
	 TextView titleview;
	@ViewById(R.id.content)
	TextView content;
	@Bean
	protected MyServiceProvider serviceProvider; 
	String title,htmlContent;
	
	@ViewById(R.id.webview)
    public WebView webView;
	private String mimeType = "text/html";
	private String encoding = "utf-8";
	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogHelper.i(PageContentFragment, "onSaveInstanceState outState");
		super.onSaveInstanceState(outState);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.i(PageContentFragment, "onActivityCreated");
		// When the fragment is restored from saved state it toasts and finishes the activity,
		// though the rest of this method still runs.
		if (savedInstanceState != null) {
			LogHelper.i(PageContentFragment, "savedInstanceState");
			ToastFactory.showToast(getActivity(), getString(R.string.memory_recovery));
			getActivity().finish();
		}
		title = getArguments().getString("title");
		htmlContent  =  getArguments().getString("content");
		titleview.setText(title);
		
		DisplayMetrics  displayMetrics = new  DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// If Dp2Px gives 96 pixels for 32dp, a 1080-pixel-wide screen leaves 984 for images.
		int pam = Utils.Dp2Px(getActivity(), 32.0F);
		int screenWidth = displayMetrics.widthPixels - pam;
		
		LogHelper.i(PageContentFragment, "screenWidth: "+screenWidth);
		content.setClickable(true);
		// LinkMovementMethod is what routes taps on the text to ClickableSpan.onClick.
		content.setMovementMethod(LinkMovementMethod.getInstance());  
		Spanned sp = null; 
		try {
			// Any exception while parsing or setting the text is only logged, leaving the body
			// empty.
			sp = Html.fromHtml(htmlContent, new MyImageGetter(getActivity(), content,screenWidth,htmlContent), new MTagHandler(getActivity()));
			content.setText(sp);
		}
		
		catch (Exception e) {
			LogHelper.i(PageContentFragment, "Exception: "+e);
		}
		hide(false);
	}
	
	public class MTagHandler implements Html.TagHandler {
	    private final Context mContext;
	    private int sIndex = 0;
	    private int eIndex = 0;

	    public MTagHandler(Context context) {
	        this.mContext = context;
	    }

	    @Override
	    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
	        if (tag.toLowerCase().equals("img")) {
	            //image 标签的位置
	            int len = output.length();
	            // The image occupies the last character of output, so its ImageSpan is read from
	            // len-1..len and the click span is set on that same character.
	            ImageSpan[] spans = output.getSpans(len - 1, len, ImageSpan.class);
	            String imgURL = spans[0].getSource();
	            output.setSpan(new ImageClick(mContext, imgURL), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        }
	    }

	    private class ImageClick extends ClickableSpan {
	        private String url;
	        private Context context;
	        public ImageClick(Context context, String url){
	            this.context=context;
	            this.url = url;
	        }
	        @Override
	        public void onClick(View widget) {
	        	Intent intent ;
	        	
	        	// The cached file path is the external storage root, the package name, the URL's
	        	// MD5 and the text after the URL's last dot; for a URL ending in ".png" that is
	        	// md5(url) + ".png".
	        	String imagePath = Common.md5(url);
	    		// 本地图片路径
	    		String _path = Environment.getExternalStorageDirectory()
	    				.toString()
	    				+ "/" + context.getPackageName() + "/" + imagePath;
	    		String[] ss = url.split("\\.");
	    		String ext = ss[ss.length-1];
	    		_path+="."+ext;
	    		File _file = new File(_path);
				// With no cached file the tap does nothing.
				if(_file.exists()){
				// 打开本地图片
				intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(_file), "image/*");
				context.startActivity(intent);
				}
	        }
	    }
	}
}
