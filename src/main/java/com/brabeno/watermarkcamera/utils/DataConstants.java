/*
 * Builds every server endpoint URL from one base address fixed when the class loads. It also holds
 * the fixed tables for the watermark editor: tab labels, a colour palette with matching RGB
 * strings, mosaic drawable IDs, and font preview drawables paired by index with downloadable font
 * URLs.
 */
package com.brabeno.watermarkcamera.utils;

import com.brabeno.watermarkcamera.R;

/**
 *         接口地址
 */
public class DataConstants {
	/**
	 * Read once during class initialization from the watermark.scheme and watermark.server system
	 * properties, each falling back to a built-in default. Every URL below is a static final
	 * concatenation of this value, so properties set after this class loads change nothing.
	 */
	private static final String SERVER_URL = System.getProperty("watermark.scheme", "https") + "://" + System.getProperty("watermark.server", "203.0.113.10:8082");
	/**
	 * Root for all API endpoints; each endpoint below appends its path to this, e.g. ARTICLE_LIST
	 * becomes SERVER_URL + "/WaterCameras/article/getArticleList".
	 */
	public static final String BASE_URL = SERVER_URL + "/WaterCameras/";
	/**
	 * Separate root on the same server for uploaded static files; Base_Font aliases it, so the
	 * Fonts_Path URLs resolve under /ueditor/upload/img/fontpackage/.
	 */
	public static final String BASE_PICTURE_URL = SERVER_URL + "/ueditor/";
	/**
	 * Path segments are appended verbatim and must match the server's routes exactly, including
	 * their spelling and case (e.g. "promotioin", "Water", "Materiallib").
	 */
	public static final String APPLY_ADVERT = BASE_URL
			+ "promotioin/Applyadver";// 申请广告
	public static final String ARTICLE_LIST = BASE_URL
			+ "article/getArticleList";// 文章列表
	public static final String ARTICLE_INFO = BASE_URL +
			"article/getArticleInfo";//文章详情
	public static final String GET_PROMOTION = BASE_URL +
			"promotioin/getpromotion";// 获取推广者信息
	public static final String GET_AD_INFO = BASE_URL + "promotioin/getAdvertinfo";// 广告详情
	public static final String USER_ADVERT_RECORD = BASE_URL + "promotioin/getUserAdevert";// 查看我的推广贴子
	public static final String USER_GOLD = BASE_URL + "user/getUserGoldadd";// 获取用户金币
	public static final String ADVERT_LIST = BASE_URL + "promotioin/getAdvertList";//获取广告列表
	public static final String SEARCH_ANNOUNCEMENT = BASE_URL + "promotioin/announcementlist";//获取公告列表
	public static final String SEND_FEED_BACK = BASE_URL + "user/sendFeedback";//反馈
	public static final String WX_CALLBACK_URL = BASE_URL + "order/returnOrder";//微信订单回调
	public static final String GET_PAY_WATER_MARK = BASE_URL + "Water/getChargeWater";//获取付费水印样式
	public static final String GET_WATER_MARK = BASE_URL + "Water/getWaterling";//获取水印样式
	//获取贴纸接口
	public static final String GET_STICKER_LIST = BASE_URL + "poster/getStickerlist";
	//上传水印图片
	public static final String UP_IMAGE_WATER = BASE_URL + "Water/uploadImage";
	//保存水印图片
	public static final String SAVE_WATER_IMAGE = BASE_URL + "Water/savewaterImage";
	//获取自己的水印图片
	public static final String GET_MY_WATER_IMAGE = BASE_URL + "Water/getmyWaterImage";
	//删除自己的水印图片
	public static final String DEL_IMAGE_WATER = BASE_URL + "Water/deleteImage";
	//获取自己的水印图片的信息
	public static final String GET_MY_WATER_IMAGE_INFO = BASE_URL + "Water/getWaterImageInfo";
	//个性样式应用
	public static final String WATER_STYLE_APPLY = BASE_URL + "Water/styleApply";
	// 获取素材库列表
	public static final String GET_MATERALIB_LIST = BASE_URL + "Materiallib/getMateraLibList";
	// 图片上传
	public static final String UP_PIC = BASE_URL + "article/upload";
	/**
	 * Article create/delete and share endpoints; ARTICLE_URL is a static HTML page path under the
	 * same root.
	 */
	public static final String ADD_ARTICLE = BASE_URL + "article/addArticle";
	public static final String DEL_ARTICLE = BASE_URL + "article/deleteArticle";
	public static final String ADD_SHARE = BASE_URL + "share/addShare";
	public static final String ARTICLE_URL = BASE_URL + "static/view/index.html";
	/**
	 * Alias of BASE_PICTURE_URL, used here as the prefix for every Fonts_Path entry.
	 */
	public static final String Base_Font = BASE_PICTURE_URL;

	/**
	 * Eleven watermark style tab labels; inserting or reordering an entry shifts the index of
	 * every later label.
	 */
	public static final String[] Tab_Text = new String[]{"全部", "横竖文字", "二维码", "自定义头像", "最新上架"
			, "各种形状", "邮戳风格", "更多个性样式", "花边水印", "标签贴纸", "价签模板"};

	/**
	 * Five picture-material tab labels.
	 */
	public static final String[] Tab_Text_Picture_Material = new String[]{"背景图", "头像", "海报"
			, "边框", "贴纸"};

	/**
	 * Fifteen sticker category labels.
	 */
	public static final String[] Tab_Text_Sticker = new String[]{"促销", "代购"
			, "皇冠", "心形", "星形", "谢意"
			, "花儿", "线条", "手绘蕾丝", "笑脸", "挡脸"
			, "翅膀", "表情", "萌宠", "其他"};

	/**
	 * The nine labels of Tab_Edit_Word with an icon tab in front, so each shared label sits one
	 * index later here: colour is index 1 here and index 0 there.
	 */
	public static final String[] Tab_Edit_Word_Icon = new String[]{"图标"
			, "颜色", "字体", "大小间距", "描边", "阴影", "背景色"
			, "边框", "删除线", "下划线"};

	/**
	 * Nine text-editing tab labels, with no icon tab.
	 */
	public static final String[] Tab_Edit_Word = new String[]{"颜色"
			, "字体", "大小间距", "描边", "阴影", "背景色"
			, "边框", "删除线", "下划线"};

	/**
	 * Twenty-six ARGB colours, index-aligned with RBG. Entry 0 has alpha 0 (fully transparent),
	 * while entry 5 is opaque black.
	 */
	public static final int[] Colors = new int[]{0x00000000, 0xffffffff,
			0xffE200D2, 0xffCFCD9C, 0xffFD4239,
			0xff000000, 0xffF83253, 0xff07E142,
			0xff91CAC3, 0xffE7E5CC, 0xffE6BCAE,
			0xffE1E4AB, 0xff8FC884, 0xff0085DE,
			0xffE9F345, 0xffECA69A, 0xff9F7A34,
			0xffB3DB69, 0xff8D689B, 0xff606456,
			0xffE64E1C, 0xff573E28, 0xff5B8CB4,
			0xffBF52DF, 0xff95C4B0, 0xffDC7228};

	/**
	 * Decimal "r,g,b" form of Colors at the same index, e.g. 0xffE200D2 gives E2=226, 00=0,
	 * D2=210, so "226,0,210". Alpha is dropped, so transparent entry 0 and black entry 5 both read
	 * "0,0,0". A new colour has to go into both arrays at the same position.
	 */
	public static final String[] RBG = new String[]{"0,0,0", "255,255,255",
			"226,0,210", "207,205,156", "253,66,57",
			"0,0,0", "248,50,83", "7,225,66",
			"145,202,195", "231,229,204", "230,188,174",
			"225,228,171", "143,200,132", "0,133,222",
			"233,243,69", "236,166,154", "159,122,52",
			"179,219,105", "141,104,155", "96,100,86",
			"230,78,28", "87,62,40", "91,140,180",
			"191,82,223", "149,196,176", "220,114,40"};

	/**
	 * Thirty-four mosaic drawable IDs: eighteen pre_mosaics (1–18) followed by sixteen
	 * formal_mosaics (3–18), so formal_mosaics_3 sits at index 18.
	 */
	public static final int[] MoSaics = new int[]{

			R.mipmap.pre_mosaics_1, R.mipmap.pre_mosaics_2,
			R.mipmap.pre_mosaics_3, R.mipmap.pre_mosaics_4,
			R.mipmap.pre_mosaics_5, R.mipmap.pre_mosaics_6,
			R.mipmap.pre_mosaics_7, R.mipmap.pre_mosaics_8,
			R.mipmap.pre_mosaics_9, R.mipmap.pre_mosaics_10,
			R.mipmap.pre_mosaics_11, R.mipmap.pre_mosaics_12,
			R.mipmap.pre_mosaics_13, R.mipmap.pre_mosaics_14,
			R.mipmap.pre_mosaics_15, R.mipmap.pre_mosaics_16,
			R.mipmap.pre_mosaics_17, R.mipmap.pre_mosaics_18,

			R.mipmap.formal_mosaics_3, R.mipmap.formal_mosaics_4,
			R.mipmap.formal_mosaics_5, R.mipmap.formal_mosaics_6,
			R.mipmap.formal_mosaics_7, R.mipmap.formal_mosaics_8,
			R.mipmap.formal_mosaics_9, R.mipmap.formal_mosaics_10,
			R.mipmap.formal_mosaics_11, R.mipmap.formal_mosaics_12,
			R.mipmap.formal_mosaics_13, R.mipmap.formal_mosaics_14,
			R.mipmap.formal_mosaics_15, R.mipmap.formal_mosaics_16,
			R.mipmap.formal_mosaics_17, R.mipmap.formal_mosaics_18};


	// 字体预览图
	public static final int[] Fonts = new int[]{
			R.mipmap.ic_font_xtmrzt, R.mipmap.ic_font_fzjzft,
			R.mipmap.ic_font_fzlbft, R.mipmap.ic_font_fzlbjt,
			R.mipmap.ic_font_fzlxj, R.mipmap.ic_font_fzmwt,
			R.mipmap.ic_font_fznht, R.mipmap.ic_font_fzsejt,
			R.mipmap.ic_font_fzzqjt, R.mipmap.ic_font_hylmtj,
			R.mipmap.ic_font_hyxlj, R.mipmap.ic_font_hzyzt,
			R.mipmap.ic_font_hljxs, R.mipmap.ic_font_hkhbt,
			R.mipmap.ic_font_hksnwz, R.mipmap.ic_font_hwxk,
			R.mipmap.ic_font_jlsxt, R.mipmap.ic_font_kt,
			R.mipmap.ic_font_mnjxy, R.mipmap.ic_font_xmsmt,
			R.mipmap.ic_font_xdjzt, R.mipmap.ic_font_xdxwczy,
			R.mipmap.ic_font_xdxwzsxb,
			R.mipmap.ic_font_ywfbzt, R.mipmap.ic_font_ywxxz,
			R.mipmap.ic_font_yy, R.mipmap.ic_font_zhsrxt,
			R.mipmap.ic_font_blackout, R.mipmap.ic_font_bradleyhand,
			R.mipmap.ic_font_funkymuskrat};

	/**
	 * Thirty entries, index-aligned with the thirty preview drawables in Fonts. Entry 0 carries no
	 * path, while every other entry is a full .ttf URL under Base_Font.
	 */
	public static final String[] Fonts_Path = new String[]{
			"", Base_Font + "upload/img/fontpackage/1468894664301.ttf",
			Base_Font + "upload/img/fontpackage/1468894664363.ttf",
			Base_Font + "upload/img/fontpackage/1468894664426.ttf",
			Base_Font + "upload/img/fontpackage/1468835811298.ttf",
			Base_Font + "upload/img/fontpackage/1468835811360.ttf",
			Base_Font + "upload/img/fontpackage/1468894803489.ttf",
			Base_Font + "upload/img/fontpackage/1468894803598.ttf",
			Base_Font + "upload/img/fontpackage/1468894803661.ttf",
			Base_Font + "upload/img/fontpackage/1468835913235.ttf",
			Base_Font + "upload/img/fontpackage/1468835913282.ttf",
			Base_Font + "upload/img/fontpackage/1468835913345.ttf",
			Base_Font + "upload/img/fontpackage/1468835913407.ttf",
			Base_Font + "upload/img/fontpackage/1468836088313.ttf",
			Base_Font + "upload/img/fontpackage/1468894803723.ttf",
			Base_Font + "upload/img/fontpackage/1468836088485.ttf",
			Base_Font + "upload/img/fontpackage/1468894803786.ttf",
			Base_Font + "upload/img/fontpackage/1468836088595.ttf",
			Base_Font + "upload/img/fontpackage/1468836372377.ttf",
			Base_Font + "upload/img/fontpackage/1468836372487.ttf",
			Base_Font + "upload/img/fontpackage/1468836372549.ttf",
			Base_Font + "upload/img/fontpackage/1468836372627.ttf",
			Base_Font + "upload/img/fontpackage/1468836372690.ttf",
			Base_Font + "upload/img/fontpackage/1468836443643.ttf",
			Base_Font + "upload/img/fontpackage/1468836443753.ttf",
			Base_Font + "upload/img/fontpackage/1468836443800.ttf",
			Base_Font + "upload/img/fontpackage/1468836443862.ttf",
			Base_Font + "upload/img/fontpackage/1468894664129.ttf",
			Base_Font + "upload/img/fontpackage/1468894664238.ttf",
			Base_Font + "upload/img/fontpackage/1468835660875.ttf"};
}
