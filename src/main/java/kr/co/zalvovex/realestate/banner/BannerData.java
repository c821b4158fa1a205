package kr.co.zalvovex.realestate.banner;

/**
 * 광고 배너 한 건 (이미지 URL, 링크, 열 곳: W 는 웹뷰, 그 밖은 외부 앱)
 */
public class BannerData {

	private String img_url;
	private String link;
	private String target;

	public BannerData(String img_url, String link, String target) {
		this.img_url = img_url;
		this.link = link;
		this.target = target;
	}

	public String get_img_url() {
		return img_url;
	}

	public String get_link() {
		return link;
	}

	public String get_target() {
		return target;
	}
}
