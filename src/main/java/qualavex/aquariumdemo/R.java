package qualavex.aquariumdemo;

public final class R {
    public static final class array {
        public static final int aColors=0x7f050000;
        public static final int aColorsValues=0x7f050001;
        public static final int aObject=0x7f050002;
        public static final int aObjectValues=0x7f050003;
        public static final int aSensitivity=0x7f050004;
        public static final int aSensitivityValues=0x7f050005;
        public static final int aTexture=0x7f050006;
        public static final int aTextureValues=0x7f050007;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int aq9=0x7f020000;
        public static final int bluegil=0x7f020001;
        public static final int bluegill_image=0x7f020002;
        public static final int bluetang=0x7f020003;
        public static final int bluetang_image=0x7f020004;
        public static final int btn_back=0x7f020005;
        public static final int btn_unlock=0x7f020006;
        public static final int clownfish=0x7f020007;
        public static final int clownfish_image=0x7f020008;
        public static final int goldfish=0x7f020009;
        public static final int goldfish_image=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int metal1=0x7f02000c;
        public static final int red=0x7f02000d;
        public static final int serverus_image=0x7f02000e;
        public static final int severut=0x7f02000f;
        public static final int sheeph=0x7f020010;
        public static final int sheephead_image=0x7f020011;
        public static final int thumb2=0x7f020012;
        public static final int unlockfeatures=0x7f020013;
        public static final int water=0x7f020014;
        public static final int water1=0x7f020015;
        public static final int white=0x7f020016;
    }
    public static final class id {
        public static final int ScrollView01=0x7f080000;
        public static final int adView=0x7f080002;
        public static final int btnUnlock=0x7f080005;
        public static final int imageViewResult=0x7f080003;
        public static final int linearLayout1=0x7f080004;
        public static final int linearLayout5=0x7f080006;
        public static final int m_Recheck=0x7f080007;
        public static final int m_exit=0x7f080008;
        public static final int tText=0x7f080001;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int adwhirlpreference=0x7f030001;
        public static final int selectimage=0x7f030002;
        public static final int suggestions=0x7f030003;
        public static final int unlock=0x7f030004;
        public static final int unlockoriginal=0x7f030005;
    }
    public static final class menu {
        public static final int menu=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int billing_not_supported_message=0x7f060004;
        public static final int billing_not_supported_title=0x7f060003;
        public static final int cannot_connect_message=0x7f060006;
        public static final int cannot_connect_title=0x7f060005;
        public static final int description=0x7f060001;
        public static final int help_url=0x7f060002;
    }
    public static final class xml {
        public static final int wallpaper=0x7f040000;
        public static final int wallpaperpreferences=0x7f040001;
        public static final int wallpaperunlockedpreferences=0x7f040002;
    }
}
