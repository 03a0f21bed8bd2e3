/*
 * Maps each sport category, named by a Chinese method name, to a fixed key string through static
 * methods that take no input and keep no state.
 */
package com.jallevel.hife;

public class SportCategory{
	
	//保龄球
	public static String 保龄球(){
		return "bowling";
	}
	//壁球
	public static String 壁球(){
		// Keys mix English words with other spellings, so callers must compare them exactly as
		// returned.
		return "biqiu";
	}
	//高尔夫
	public static String 高尔夫(){
		return "golf";
	}	
	//健身
	public static String 健身(){
		return "bodybuilding";
	}
	//篮球
	public static String 篮球(){
		return "basketball";
	}
	//溜冰
	public static String 溜冰(){
		return "liubing";
	}	
	//轮滑
	public static String 轮滑(){
		return "lunhua";
	}	
	//门球
	public static String 门球(){
		return "menqiu";
	}	
	//排球
	public static String 排球(){
		return "paiqiu";
	}	
	//乒乓球
	public static String 乒乓球(){
		return "pingpangqiu";
	}	
	//棋类
	public static String 棋类(){
		return "qilei";
	}	
	//网球
	public static String 网球(){
		return "wangqiu";
	}	
	//武术培训类
	public static String 武术培训类(){
		return "wushu";
	}	
	//游泳
	public static String 游泳(){
		return "swimming";
	}	
	//羽毛球
	public static String 羽毛球(){
		return "yumaoqiu";
	}	
	//足球
	public static String 足球(){
		return "football";
	}	
	//培训
	public static String 培训(){
		return "peixun";
	}	
	//桌球
	public static String 桌球(){
		// 桌球, 英式桌球 and 美式桌球 all return table_tennis, so the key alone does not tell these three
		// apart.
		return "table_tennis";
	}	
	//英式桌球
	public static String 英式桌球(){
		return "table_tennis";
	}	
	//美式桌球
	public static String 美式桌球(){
		return "table_tennis";
	}	
	
}
