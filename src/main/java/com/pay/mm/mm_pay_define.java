/*
 * Holds two parallel 19-entry tables indexed by the same item number: jd_code gives each item's
 * code, empty where it has none, and itemName gives its display name.
 */
package com.pay.mm;

public class mm_pay_define {
	
	public static String[] jd_code = {
		"001",
		"006",
		"",
		"005",
		"",
		"",
		"007",
		"008",
		"003",
		"",
		"002",
		"004",
		"013",
		"",
		"011",
		"010",
		"009",
		"012",
		"010"
	};
	
	public static String[] itemName = {
		"10000金币"         ,
		"复活"          ,
		"惊喜礼包"      ,
		"荣誉礼包"      ,
		"激活正版"      ,
		"抽奖券"        ,
		"超级必杀"      ,
		"无敌护盾"      ,
		"80000金币"   ,  
		"20000金币"    ,   
		"30000金币"    ,  
		"150000金币" ,
		"10能量"            ,
		"金币礼包"          ,
		"购买僚机：雷霆"       ,  
		"一键满级"         ,
		"限时礼包"      ,
		"获得全部"      ,
		"僚机一键满级"       ,  
	};
	
}
