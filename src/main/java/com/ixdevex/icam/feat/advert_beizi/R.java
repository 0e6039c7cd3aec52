package com.ixdevex.icam.feat.advert_beizi;

public final class R {
    public static final class xml {
        private xml() {}

        public static int network_security_config = 2131951630;
    }
}
