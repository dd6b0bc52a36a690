package com.valnorix.heziflyaboutmeibai;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int b=0x7f020001;
        public static final int back=0x7f020002;
        public static final int c=0x7f020003;
        public static final int close=0x7f020004;
        public static final int d=0x7f020005;
        public static final int e=0x7f020006;
        public static final int f=0x7f020007;
        public static final int g=0x7f020008;
        public static final int help=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int mbks=0x7f02000b;
        public static final int meibai1=0x7f02000c;
        public static final int meibai2=0x7f02000d;
        public static final int meibai3=0x7f02000e;
        public static final int meibai4=0x7f02000f;
        public static final int next=0x7f020010;
    }
    public static final class id {
        public static final int admogo_layout=0x7f050003;
        public static final int gallery=0x7f050007;
        public static final int gridzt=0x7f050002;
        public static final int imageView1=0x7f05000b;
        public static final int imageView2=0x7f05000c;
        public static final int imageView3=0x7f05000d;
        public static final int imageView4=0x7f05000e;
        public static final int imgwelcome=0x7f050008;
        public static final int txtfat=0x7f050009;
        public static final int imgzt=0x7f050004;
        public static final int txtnext=0x7f050001;
        public static final int switcher=0x7f050006;
        public static final int textView1=0x7f050000;
        public static final int webfat=0x7f05000a;
        public static final int txtzt=0x7f050005;
    }
    public static final class layout {
        public static final int fistxml=0x7f030000;
        public static final int fistxmlfill=0x7f030001;
        public static final int main=0x7f030002;
        public static final int secondxmlfill=0x7f030003;
        public static final int titlebtn=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
