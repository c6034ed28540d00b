package com.teltalio.customer.jpush;

public final class R
{
	public static final class layout
	{
		public static final int cutom_notification = 2130968750;
	}

	public static final class string
	{
		public static final int error_style_empty = 2131165299;
		public static final int error_tag_gs_empty = 2131165301;
		public static final int error_tag_empty = 2131165300;
		public static final int error_alias_empty = 2131165296;
		public static final int error_network = 2131165297;

		public static final int logining = 2131165316;

		public static final int hello = 2131165303;

		public static final int app_name = 2131165235;

		public static final int alias_hint = 2131165271;// 别名

		public static final int tag_hint = 2131165410;//标签

		public static final int style_hint = 2131165396;//样式

		public static final int setting_su = 2131165389;


	}
		public static final class style {
			public static final int MyDialogStyle = 2131230927;
			public static final int push_style = 2131231100;
			
			public static final int push_alias = 2131231099;
			
			public static final int push_tag = 2131231101;

		};

}
