package dradelor.sdk.plugin;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int icon = 1627455488;
        private drawable() {
        }
    }

    public static final class layout {
        public static final int activity_ali_demo = 1627586560;
        public static final int activity_main = 1627586561;
        private layout() {
        }
    }

    public static final class id {
        public static final int btn_get_device_code = 1627521024;
        public static final int btn_get_user_info = 1627521025;
        public static final int btn_poll_token = 1627521026;
        public static final int btn_qrcode_status = 1627521027;
        public static final int btn_refresh_token = 1627521028;
        public static final int btn_upload_logger = 1627521029;
        public static final int et_access_token = 1627521030;
        public static final int et_client_id = 1627521031;
        public static final int et_client_secret = 1627521032;
        public static final int et_refresh_token = 1627521033;
        public static final int et_scope = 1627521034;
        public static final int et_sid = 1627521035;
        public static final int et_vip_version = 1627521036;
        public static final int iv_qrcode = 1627521037;
        public static final int tv_result = 1627521038;

        private id() {
        }
    }
}
