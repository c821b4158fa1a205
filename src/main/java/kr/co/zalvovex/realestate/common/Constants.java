package kr.co.zalvovex.realestate.common;

import android.os.Environment;

/**
 * Application global Constants Class
 */
public final class Constants {
    public static final String LOG_TAG = "RealEstate";

    /**
     * The intent actions below are prefixed with this, e.g. "kr.co.zalvovex.realestate.ACTION_PICK".
     */
    public static final String APP_ID = "kr.co.zalvovex.realestate";
    // 목록형 인텐트 액션
    public static final String ACTION_PICK = APP_ID + ".ACTION_PICK";
    // 멀티 목록형 인텐트 액션
    public static final String ACTION_MULTIPLE_PICK = APP_ID + ".ACTION_MULTIPLE_PICK";
    /**
     * Request codes
     */
    // 무선 설정을 변경할 때 요청
    public static final int REQUEST_WIRELESS_SETTINGS = 4;
    // QR 코드 스켄
    public static final int REQUEST_QR = 5;
    // Map
    public static final int REQUEST_MAP = 6;
    // AR
    public static final int REQUEST_AR = 7;
    // Camera preview
    public static final int REQUEST_CAMERA = 9;
    /* 파일업로드 */
    public static final int REQUEST_CODE_FILECHOOSER = 1;
    /**
     * The derived codes work out to: file chooser 32, album 64, config 16, image view 80, photo
     * zone 48, pick picture 16.
     */
    public static final int RESULT_CODE_FILECHOOSER = REQUEST_CODE_FILECHOOSER << 5;
    // 사진가져오기
    public static final int RESULT_PICK_FROM_ALBUM = 2 << 5;
    // config
    public static final int RESULT_CODE_CONFIG = 1 << 4;
    // 상세보기
    public static final int REQUEST_IMAGE_VIEW = 3;
    public static final int RESULT_IMAGE_VIEW = 5 << 4;
    // 사진 히스토리 접근
    public static final int RESULT_CODE_PHOTOZONE = 3 << 4;
    // 앨범 사진 선택 요청
    public static final int REQ_CODE_PICK_PICTURE = 1 << 4;
    // 카메라 찍기, 가지러 가기
    public static final int GO_CAMERA = 36 << 2;
    /**
     * Camera 144, gallery 145, crop 147, crop gallery 148 and get image 149, so 146 is left
     * unused.
     */
    public static final int GO_GALLERY = (36 << 2) + 1;
    // 이미지 자르기
    public static final int GO_CROP_IMAGE = (36 << 2) + 3;
    public static final int GO_CROP_IMAGE_GALLERY = 37 << 2;
    public static final int GET_IMAGE = (37 << 2) + 1;

    /* Parameters */
    public static final String PARAM_URL = "PARAM_URL";
    // 한가지 장소 데이터 처리용
    public static final String ONE_SPOT_MODE = "ONE_SPOT_MODE";

    /* LOG FLAG */
    public static boolean LOG_FLAG = true;

    /**
     * Worked out once when the class loads. The trailing slash lets callers append a file name
     * directly.
     */
    public static final String TEMP_CAPTURE_IMAGE_PATH = (Environment.getExternalStorageDirectory() + "/realestate_capture/");

    /* 위치기반서비스 서비스 */
    // The minimum distance to change Updates in meters.
    public static final float MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 5; // 5m

    // The minimum time between updates in milliseconds.
    public static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000; // 1000 ms

    /* Application version */
    public static String APP_VERSION;

    // 파일 선택 갯수
    public static final String[] ADD_SALE_FILE = new String[5];
    public static final String ROOT_URL = "https://www.property-app.example";
    public static final String HOME_URL = "https://www.property-app.example/m";
    /**
     * Every page URL is built on HOME_URL, so changing HOME_URL moves all of them.
     */
    public static final String ARROUND_ARRAY_URL = HOME_URL + "/contents/index.php?mid=02";
    public static final String SETTING_URL = HOME_URL + "/contents/index.php?mid=04";
    public static final String ADD_SALE_URL = HOME_URL + "/contents/index.php?mid=06";
    public static final String JSON_ARROUND_URL = HOME_URL + "/service/around.php";
    public static final String APP_VERSION_URL = HOME_URL + "/contents/index.php?mid=0404";
    public static final String ADD_SALE_SUBMIT_URL = HOME_URL + "/contents/index.php";
    public static final String SETTING_FAVORITE_URL = HOME_URL + "/contents/index.php?mid=0402";
    public static final String SETTING_SNS_URL = HOME_URL + "/contents/index.php?mid=0403";
    public static final String APP_LOGIN_URL = HOME_URL + "/contents/index.php?mid=07";
    // 레이어 팝업
    public static final String GET_BANNER_SET_URL = HOME_URL + "/service/ad.php?job=ad_set";
    public static final String GET_BANNER_LIST_URL = HOME_URL + "/service/ad.php?job=ad_list";
    public static final String VER_SUB = "/index.php?notice=no";
    /* 제주 공항 위치 */
    public static double JEJU_AIRPORT_LATITUDE = 33.505672;
    public static double JEJU_AIRPORT_LONGITUDE = 126.495675;
    /* 제주 섬 사각형 좌표 */
    public static double LIMIT_JEJU_NE_LATITUDE = 33.59860671494885;
    /**
     * The NE and SW corners bound a box in which the SW latitude and longitude are both smaller
     * than the NE ones. These fields are not final, so they can be reassigned at runtime.
     */
    public static double LIMIT_JEJU_NE_LONGITUDE = 127.0458984375;
    public static double LIMIT_JEJU_SW_LATITUDE = 33.101895819445275;
    public static double LIMIT_JEJU_SW_LONGITUDE = 126.05712890625;
}
