/*
 * Describes one entry in the discover list: a title, a url and two possible icon sources.
 */
package net.dalravo.mobile.ui.bean;

/**
 * “发现”列表中的一项：图标为网络图片（logo）或本地资源（drawableId）
 */
public class FindItem {

	/**
	 * showLogo is stored alongside both icon sources, the logo string and the drawableId resource;
	 * this class does not choose between them itself.
	 */
	private boolean showLogo;
	private String logo;
	private int drawableId;
	private String title;
	private String url;

	public boolean isShowLogo() {
		return showLogo;
	}

	public void setShowLogo(boolean showLogo) {
		this.showLogo = showLogo;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
