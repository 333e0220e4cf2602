/*
 * Supplies hard-coded lookup tables, each built as a new list on every call. Service
 * sub-categories come back as ServiceDetailTypeBean objects. Airports come back as AirportInfoBean
 * objects: one leading all-airports entry, then domestic, international and Taiwan/Macau/Hong Kong
 * sections. Several small option sets come back as two-element String arrays holding a code and a
 * Chinese label. The methods share no state and can be called in any order, and a caller may sort,
 * filter or trim its own list without affecting any other caller.
 */
package com.jalritec.westairport.android.configs;

import com.jalritec.westairport.android.bean.AirportInfoBean;
import com.jalritec.westairport.android.bean.AirportTerminal;
import com.jalritec.westairport.android.bean.ServiceDetailTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only holder of constant tables. Every method fills a local ArrayList and returns it, so
 * changing a table means editing the add calls in place. The order of those calls is the order
 * callers see.
 */
public class StaticDatas {

	/**
	 * 获取服务类型二级分类列表
	 */
	public static List<ServiceDetailTypeBean> getServiceDetailTypes(){
		// A fresh list is built on every call, so callers get their own copy. Removing or
		// reordering entries in it does not change what the next caller receives.
		List<ServiceDetailTypeBean> types = new ArrayList<ServiceDetailTypeBean>();
		// The first constructor argument groups the entries: 1 for the three food types, 2 for the
		// shopping types, 3 and 4 for single entries. In every entry the hundreds digit of the
		// second argument equals the first argument, e.g. group 1 gives 101 to 103. The last
		// argument is 0 in every entry here.
		types.add(new ServiceDetailTypeBean(1, 101, "快餐", 0));
		types.add(new ServiceDetailTypeBean(1, 102, "咖啡、西点", 0));
		types.add(new ServiceDetailTypeBean(1, 103, "中餐", 0));
		
		// Group 2 starts its codes at 200 while groups 1, 3 and 4 start at x01. A code therefore
		// cannot be computed as group times 100 plus position plus one; for "药店", group 2 at
		// position 7 would give 208, but its code is 206.
		types.add(new ServiceDetailTypeBean(2, 200, "土特产", 0));
		types.add(new ServiceDetailTypeBean(2, 201, "图书、杂志、音像", 0));
		types.add(new ServiceDetailTypeBean(2, 202, "免税店", 0));
		types.add(new ServiceDetailTypeBean(2, 203, "饰品、眼镜", 0));
		types.add(new ServiceDetailTypeBean(2, 204, "便利店、特产超市", 0));
		types.add(new ServiceDetailTypeBean(2, 205, "箱包、服饰", 0));
		types.add(new ServiceDetailTypeBean(2, 206, "药店", 0));
		types.add(new ServiceDetailTypeBean(2, 207, "电子产品、玩具店", 0));
		types.add(new ServiceDetailTypeBean(2, 208, "化妆品、工艺店", 0));

		// Groups 3 and 4 each hold exactly one entry, 301 and 401. A screen listing one group at a
		// time would show a single row for either of them.
		types.add(new ServiceDetailTypeBean(3, 301, "自由购", 0));
		
		types.add(new ServiceDetailTypeBean(4, 401, "贵宾服务", 0));
		
		// The returned order is insertion order: group 1 first, then 2, 3 and 4. Within each group
		// the codes ascend.
		return types;
	}

	/**
	 * 获取机场信息
	 */
	public static List<AirportInfoBean> getAirportInfos() {
		// New list on each call. It holds well over two hundred AirportInfoBean objects, so
		// callers that need it repeatedly may want to keep one result rather than rebuild it.
		List<AirportInfoBean> airportInfoBeans = new ArrayList<AirportInfoBean>();
		// Index 0 is the "000" entry labelled 所有 (all), and it is the only entry whose fifth
		// argument is "A". Code that needs only real airports can skip index 0 or filter out "A".
		// It also uses the six-argument constructor with true, like ten domestic entries further
		// down.
		airportInfoBeans.add(new AirportInfoBean("000", "所有", "SY", "suoyoujichang", "A", true));
		// Argument order for each airport is: code, Chinese name, capitalised initials of the
		// pinyin, pinyin, section letter. Here "akesu" splits as a-ke-su, giving "AKS". The
		// five-argument form is used for every airport without a sixth flag.
		airportInfoBeans.add(new AirportInfoBean("AKU", "阿克苏", "AKS", "akesu", "D"));
		airportInfoBeans.add(new AirportInfoBean("AKA", "安康", "AK", "ankang", "D"));
		airportInfoBeans.add(new AirportInfoBean("AQC", "安庆", "AQ", "anqing", "D"));
		airportInfoBeans.add(new AirportInfoBean("AOG", "鞍山", "AS", "anshan", "D"));
		airportInfoBeans.add(new AirportInfoBean("AVA", "安顺", "AS", "anshun", "D"));
		airportInfoBeans.add(new AirportInfoBean("ANS", "安阳", "AY", "anyang", "D"));
		airportInfoBeans.add(new AirportInfoBean("AXF", "阿左旗", "AZQ", "azuoqi", "D"));

		airportInfoBeans.add(new AirportInfoBean("BAV", "包头", "BT", "baotou", "D"));
		airportInfoBeans.add(new AirportInfoBean("RLK", "巴彦淖尔", "BYNE", "bayannaoer", "D"));
		airportInfoBeans.add(new AirportInfoBean("XIA", "北海", "BH", "beihai", "D"));
		// The sixth argument true is passed only to the "000" entry and to ten domestic entries:
		// PEK, CTU, CKG, CAN, HGH, KMG, SHA, PVG, SZX and XIY. No "I" or "R" entry receives it.
		airportInfoBeans.add(new AirportInfoBean("PEK", "北京", "BJ", "beijing", "D", true));
		// Initials are not unique. 北京 (PEK) and 毕节 (BFJ) are both "BJ", so a search on the third
		// argument can match several airports and must not be treated as a key.
		airportInfoBeans.add(new AirportInfoBean("BFJ", "毕节", "BJ", "bijie", "D"));
		
		// Within the domestic section, entries are grouped by the first letter of the pinyin, not
		// of the code. 长白山 sorts under C as "changbaishan" even though its code is NBS. Inside the
		// block the pinyin runs changbaishan, changchun, changde, and so on, in alphabetical
		// order.
		airportInfoBeans.add(new AirportInfoBean("NBS", "长白山", "CBS", "changbaishan", "D"));
		airportInfoBeans.add(new AirportInfoBean("CGQ", "长春", "CC", "changchun", "D"));
		airportInfoBeans.add(new AirportInfoBean("CGD", "常德", "CD", "changde", "D"));
		airportInfoBeans.add(new AirportInfoBean("CSX", "长沙", "CS", "changsha", "D"));
		airportInfoBeans.add(new AirportInfoBean("CIH", "长治", "CZ", "changzhi", "D"));
		airportInfoBeans.add(new AirportInfoBean("CZX", "常州", "CZ", "changzhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("CHG", "朝阳", "CY", "chaoyang", "D"));
		airportInfoBeans.add(new AirportInfoBean("CTU", "成都", "CD", "chengdu", "D", true));
		airportInfoBeans.add(new AirportInfoBean("CIF", "赤峰", "CF", "chifeng", "D"));
		airportInfoBeans.add(new AirportInfoBean("CKG", "重庆", "CQ", "chongqing", "D", true));
		
		airportInfoBeans.add(new AirportInfoBean("DLU", "大理", "DL", "dali", "D"));
		airportInfoBeans.add(new AirportInfoBean("DLC", "大连", "DL", "dalian", "D"));
		airportInfoBeans.add(new AirportInfoBean("DCY", "稻城", "DC", "daocheng", "D"));
		airportInfoBeans.add(new AirportInfoBean("DQA", "大庆", "DQ", "daqing", "D"));
		airportInfoBeans.add(new AirportInfoBean("DAT", "大同", "DT", "datong", "D"));
		airportInfoBeans.add(new AirportInfoBean("DAX", "达县", "DX", "daxian", "D"));
		airportInfoBeans.add(new AirportInfoBean("HXD", "德令哈", "DLH", "delingha", "D"));
		airportInfoBeans.add(new AirportInfoBean("DIG", "迪庆", "DQ", "diqing", "D"));
		airportInfoBeans.add(new AirportInfoBean("DOY", "东营", "DY", "dongying", "D"));
		airportInfoBeans.add(new AirportInfoBean("DNH", "敦煌", "DH", "dunhuang", "D"));
		// Longer place names get longer initials, one capital per pinyin syllable. Here
		// "e-er-duo-si" gives "EEDS", and 额济纳旗 below gives "EJNQ".
		airportInfoBeans.add(new AirportInfoBean("DSN", "鄂尔多斯", "EEDS", "eerduosi", "D"));
		airportInfoBeans.add(new AirportInfoBean("EJN", "额济纳旗", "EJNQ", "ejinaqi", "D"));
		airportInfoBeans.add(new AirportInfoBean("ENH", "恩施", "ES", "enshi", "D"));
		airportInfoBeans.add(new AirportInfoBean("FUO", "佛山", "FS", "foshan", "D"));
		airportInfoBeans.add(new AirportInfoBean("FUG", "阜阳", "FY", "fuyang", "D"));
		airportInfoBeans.add(new AirportInfoBean("FOC", "福州", "FZ", "fuzhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("KOW", "赣州", "GZ", "ganzhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("GOQ", "格尔木", "GEM", "geermu", "D"));
		airportInfoBeans.add(new AirportInfoBean("GHN", "广汉", "GH", "guanghan", "D"));
		airportInfoBeans.add(new AirportInfoBean("GYS", "广元", "GY", "guangyuan", "D"));
		// 广州 (CAN) and 赣州 (KOW) share the initials "GZ". Only the code, the Chinese name or the
		// pinyin separates them.
		airportInfoBeans.add(new AirportInfoBean("CAN", "广州", "GZ", "guangzhou", "D", true));
		airportInfoBeans.add(new AirportInfoBean("KWL", "桂林", "GL", "guilin", "D"));
		airportInfoBeans.add(new AirportInfoBean("KWE", "贵阳", "GY", "guiyang", "D"));
		airportInfoBeans.add(new AirportInfoBean("GYU", "固原", "GY", "guyuan", "D"));
		airportInfoBeans.add(new AirportInfoBean("HRB", "哈尔滨", "HEB", "haerbin", "D"));
		airportInfoBeans.add(new AirportInfoBean("HAK", "海口", "HK", "haikou", "D"));
		airportInfoBeans.add(new AirportInfoBean("HLD", "海拉尔", "HLE", "hailaer", "D"));
		airportInfoBeans.add(new AirportInfoBean("HMI", "哈密", "HM", "hami", "D"));
		airportInfoBeans.add(new AirportInfoBean("HDN", "邯郸", "HD", "handan", "D"));
		airportInfoBeans.add(new AirportInfoBean("HGH", "杭州", "HZ", "hangzhou", "D", true));
		airportInfoBeans.add(new AirportInfoBean("HZG", "汉中", "HZ", "hanzhong", "D"));
		airportInfoBeans.add(new AirportInfoBean("HFE", "合肥", "HF", "hefei", "D"));
		airportInfoBeans.add(new AirportInfoBean("HNY", "衡阳", "HY", "hengyang", "D"));
		airportInfoBeans.add(new AirportInfoBean("HTN", "和田", "HT", "hetian", "D"));
		airportInfoBeans.add(new AirportInfoBean("HIA", "淮安", "HA", "huaian", "D"));
		airportInfoBeans.add(new AirportInfoBean("HJJ", "怀化", "HH", "huaihua", "D"));
		airportInfoBeans.add(new AirportInfoBean("TXN", "黄山", "HS", "huangshan", "D"));
		airportInfoBeans.add(new AirportInfoBean("HTT", "花土沟", "HTG", "huatugou", "D"));
		airportInfoBeans.add(new AirportInfoBean("HET", "呼和浩特", "HHHT", "huhehaote", "D"));

		airportInfoBeans.add(new AirportInfoBean("JGN", "嘉峪关", "JYG", "jiayuguan", "D"));
		airportInfoBeans.add(new AirportInfoBean("SWA", "揭阳", "JY", "jieyang", "D"));
		airportInfoBeans.add(new AirportInfoBean("TNA", "济南", "JN", "jinan", "D"));
		airportInfoBeans.add(new AirportInfoBean("JIC", "金昌", "JC", "jinchang", "D"));
		airportInfoBeans.add(new AirportInfoBean("JDZ", "景德镇", "JDZ", "jingdezhen", "D"));
		airportInfoBeans.add(new AirportInfoBean("JGS", "井冈山", "JGS", "jinggangshan", "D"));
		airportInfoBeans.add(new AirportInfoBean("JNG", "济宁", "JN", "jining", "D"));
		airportInfoBeans.add(new AirportInfoBean("JNZ", "锦州", "JZ", "jinzhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("JUH", "九华山", "JHS", "jiuhuashan", "D"));
		airportInfoBeans.add(new AirportInfoBean("JIU", "九江", "JJ", "jiujiang", "D"));
		airportInfoBeans.add(new AirportInfoBean("JZH", "九寨沟", "JZG", "jiuzhaigou", "D"));
		airportInfoBeans.add(new AirportInfoBean("KHG", "喀什", "KS", "kashen", "D"));
		airportInfoBeans.add(new AirportInfoBean("KRY", "克拉玛依", "KLMY", "kelamayi", "D"));
		airportInfoBeans.add(new AirportInfoBean("KRL", "库尔勒", "KEL", "kuerle", "D"));
		airportInfoBeans.add(new AirportInfoBean("KMG", "昆明", "KM", "kunming", "D", true));
		airportInfoBeans.add(new AirportInfoBean("LHW", "兰州", "LZ", "lanzhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("LXA", "拉萨", "LS", "lasa", "D"));
		airportInfoBeans.add(new AirportInfoBean("LYG", "连云港", "LYG", "lianyungang", "D"));
		airportInfoBeans.add(new AirportInfoBean("LJG", "丽江", "LJ", "lijiang", "D"));
		airportInfoBeans.add(new AirportInfoBean("LLF", "零陵", "LL", "lingling", "D"));
		// Codes are plain strings and not all are three letters of an IATA-style form; this one is
		// "XXX". Code that compares or validates codes should treat them as opaque strings.
		airportInfoBeans.add(new AirportInfoBean("XXX", "临潼", "LT", "lintong", "D"));
		airportInfoBeans.add(new AirportInfoBean("LYI", "临沂", "LY", "linyi", "D"));
		airportInfoBeans.add(new AirportInfoBean("LZH", "柳州", "LZ", "liuzhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("LYA", "洛阳", "LY", "luoyang", "D"));
		airportInfoBeans.add(new AirportInfoBean("LUZ", "庐山", "LS", "lushan", "D"));
		airportInfoBeans.add(new AirportInfoBean("LZO", "泸州", "LZ", "luzhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("LLV", "吕梁", "LL", "lvliang", "D"));
		airportInfoBeans.add(new AirportInfoBean("LUM", "芒市", "MS", "mangshi", "D"));
		airportInfoBeans.add(new AirportInfoBean("NZH", "满洲里", "MZL", "manzhouli", "D"));
		airportInfoBeans.add(new AirportInfoBean("MIG", "绵阳", "MY", "mianyang", "D"));

		airportInfoBeans.add(new AirportInfoBean("NAO", "南充", "NC", "nachong", "D"));
		airportInfoBeans.add(new AirportInfoBean("KHN", "南昌", "NC", "nanchang", "D"));
		airportInfoBeans.add(new AirportInfoBean("NKG", "南京", "NJ", "nanjing", "D"));
		airportInfoBeans.add(new AirportInfoBean("NNG", "南宁", "NN", "nanning", "D"));
		airportInfoBeans.add(new AirportInfoBean("NTG", "南通", "NT", "nantong", "D"));
		airportInfoBeans.add(new AirportInfoBean("NTO", "南头", "NT", "nantou", "D"));
		airportInfoBeans.add(new AirportInfoBean("NNY", "南阳", "NY", "nanyang", "D"));
		airportInfoBeans.add(new AirportInfoBean("NAY", "南苑", "NY", "nanyuan", "D"));
		airportInfoBeans.add(new AirportInfoBean("NGB", "宁波", "NB", "ningbo", "D"));

		airportInfoBeans.add(new AirportInfoBean("PUC", "蒲城", "PC", "pucheng", "D"));
		airportInfoBeans.add(new AirportInfoBean("TAO", "青岛", "QD", "qingdao", "D"));
		airportInfoBeans.add(new AirportInfoBean("IQN", "庆阳", "QY", "qingyang", "D"));
		airportInfoBeans.add(new AirportInfoBean("SHP", "秦皇岛", "QHD", "qinhuangdao", "D"));
		airportInfoBeans.add(new AirportInfoBean("NDG", "齐齐哈尔", "QQHE", "qiqihaer", "D"));
		airportInfoBeans.add(new AirportInfoBean("JJN", "泉州", "QZ", "quanzhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("JUZ", "衢州", "QZ", "quzhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("SYX", "三亚", "SY", "sanya", "D"));
		// The two 上海 airports are separate entries with different codes. Their initials spell the
		// full names, "SHHQ" and "SHPD", so they do not collide on "SH". Both carry the true flag.
		airportInfoBeans.add(new AirportInfoBean("SHA", "上海虹桥", "SHHQ", "shanghaihongqiao", "D", true));
		airportInfoBeans.add(new AirportInfoBean("PVG", "上海浦东", "SHPD", "shanghaipudong", "D", true));
		airportInfoBeans.add(new AirportInfoBean("SHE", "沈阳", "SY", "shenyang", "D"));
		airportInfoBeans.add(new AirportInfoBean("SZX", "深圳", "SZ", "shenzhen", "D", true));
		airportInfoBeans.add(new AirportInfoBean("SJW", "石家庄", "SJZ", "shijiazhuang", "D"));
		airportInfoBeans.add(new AirportInfoBean("SYM", "思茅", "SM", "simao", "D"));
		airportInfoBeans.add(new AirportInfoBean("TYN", "太原", "TY", "taiyuan", "D"));
		airportInfoBeans.add(new AirportInfoBean("HYN", "台州", "TZ", "taizhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("TVS", "唐山", "TS", "tangshan", "D"));
		airportInfoBeans.add(new AirportInfoBean("TCZ", "腾冲", "TC", "tengchong", "D"));
		airportInfoBeans.add(new AirportInfoBean("TSN", "天津", "TJ", "tianjin", "D"));
		airportInfoBeans.add(new AirportInfoBean("THQ", "天水", "TS", "tianshui", "D"));
		airportInfoBeans.add(new AirportInfoBean("TGO", "通辽", "TL", "tongliao", "D"));
		airportInfoBeans.add(new AirportInfoBean("TLQ", "吐鲁番", "TLF", "tulufan", "D"));

		airportInfoBeans.add(new AirportInfoBean("WXN", "万州", "WZ", "wanzhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("WEF", "潍坊", "WF", "weifang", "D"));
		airportInfoBeans.add(new AirportInfoBean("WEH", "威海", "WH", "weihai", "D"));
		airportInfoBeans.add(new AirportInfoBean("WNZ", "温州", "WZ", "wenzhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("WUA", "乌海", "WH", "wuhai", "D"));
		airportInfoBeans.add(new AirportInfoBean("WUH", "武汉", "WH", "wuhan", "D"));
		airportInfoBeans.add(new AirportInfoBean("URC", "乌鲁木齐", "WLMJ", "wulumuji", "D"));
		airportInfoBeans.add(new AirportInfoBean("WUX", "无锡", "WX", "wuxi", "D"));
		airportInfoBeans.add(new AirportInfoBean("WUS", "武夷山", "WYS", "wuyishan", "D"));
		airportInfoBeans.add(new AirportInfoBean("WUZ", "梧州", "WZ", "wuzhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("GXH", "夏河", "XH", "xiahe", "D"));
		airportInfoBeans.add(new AirportInfoBean("XMN", "厦门", "XM", "xiamen", "D"));
		airportInfoBeans.add(new AirportInfoBean("XIY", "西安", "XA", "xian", "D", true));
		airportInfoBeans.add(new AirportInfoBean("XFN", "襄阳", "XY", "xiangyang", "D"));
		airportInfoBeans.add(new AirportInfoBean("XIC", "西昌", "XC", "xichang", "D"));
		airportInfoBeans.add(new AirportInfoBean("XIJ", "西郊", "XJ", "xijiao", "D"));
		airportInfoBeans.add(new AirportInfoBean("XIL", "锡林浩特", "XLHT", "xilinhaote", "D"));
		airportInfoBeans.add(new AirportInfoBean("ACX", "兴义", "XY", "xingyi", "D"));
		airportInfoBeans.add(new AirportInfoBean("XNN", "西宁", "XN", "xining", "D"));
		airportInfoBeans.add(new AirportInfoBean("JHG", "西双版纳", "XSBN", "xishuangbanna", "D"));
		airportInfoBeans.add(new AirportInfoBean("XUZ", "徐州", "XZ", "xuzhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("ENY", "延安", "YA", "yanan", "D"));
		airportInfoBeans.add(new AirportInfoBean("SYN", "盐城", "YC", "yancheng", "D"));
		// A numeric-looking code inside the domestic section, like "000" at the top. Matching by
		// code must use string equality, not numeric parsing.
		airportInfoBeans.add(new AirportInfoBean("002", "阳逻", "YL", "yangluo", "D"));
		airportInfoBeans.add(new AirportInfoBean("YTY", "扬州", "YZ", "yangzhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("ZLY", "阎良", "YL", "yanliang", "D"));
		airportInfoBeans.add(new AirportInfoBean("YNT", "烟台", "YT", "yantai", "D"));
		airportInfoBeans.add(new AirportInfoBean("YBP", "宜宾", "YB", "yibin", "D"));
		airportInfoBeans.add(new AirportInfoBean("YIH", "宜昌", "YC", "yichang", "D"));
		airportInfoBeans.add(new AirportInfoBean("YIC", "宜春", "YC", "yichun", "D"));
		airportInfoBeans.add(new AirportInfoBean("INC", "银川", "YC", "yinchuan", "D"));
		airportInfoBeans.add(new AirportInfoBean("YIN", "伊宁", "YN", "yining", "D"));
		airportInfoBeans.add(new AirportInfoBean("YIW", "义乌", "YW", "yiwu", "D"));
		airportInfoBeans.add(new AirportInfoBean("UYN", "榆林", "YL", "yulin", "D"));
		airportInfoBeans.add(new AirportInfoBean("YCU", "运城", "YC", "yuncheng", "D"));
		airportInfoBeans.add(new AirportInfoBean("YUS", "玉树", "YS", "yushu", "D"));
		airportInfoBeans.add(new AirportInfoBean("DYG", "张家界", "ZJJ", "zhangjiajie", "D"));
		airportInfoBeans.add(new AirportInfoBean("YZY", "张掖", "ZY", "zhangye", "D"));
		airportInfoBeans.add(new AirportInfoBean("ZHA", "湛江", "ZJ", "zhanjiang", "D"));
		airportInfoBeans.add(new AirportInfoBean("CGO", "郑州", "ZZ", "zhengzhou", "D"));
		airportInfoBeans.add(new AirportInfoBean("ZHY", "中卫", "ZW", "zhongwei", "D"));
		airportInfoBeans.add(new AirportInfoBean("HSN", "舟山", "ZS", "zhoushan", "D"));
		airportInfoBeans.add(new AirportInfoBean("ZUH", "珠海", "ZH", "zhuhai", "D"));
		airportInfoBeans.add(new AirportInfoBean("ZYI", "遵义", "ZY", "zunyi", "D"));

		// 国际

		airportInfoBeans.add(new AirportInfoBean("UNA", "阿巴坎", "ABK", "abakan", "I"));
		// From the entry above this one (UNA) onward, the section letter is "I", following the 国际
		// comment. The international block again orders entries by pinyin, starting "abakan",
		// "alamutu", "amusitedan".
		airportInfoBeans.add(new AirportInfoBean("ALA", "阿拉木图", "ALMT", "alamutu", "I"));
		airportInfoBeans.add(new AirportInfoBean("AMS", "阿姆斯特丹", "AMSTD", "amusitedan", "I"));
		airportInfoBeans.add(new AirportInfoBean("ANC", "安克雷奇", "AKLJ", "ankeleiji", "I"));
		airportInfoBeans.add(new AirportInfoBean("ASB", "阿什哈巴德", "ASHBD", "ashenhabade", "I"));
		airportInfoBeans.add(new AirportInfoBean("TSE", "阿斯塔纳", "ASTN", "asitana", "I"));
		airportInfoBeans.add(new AirportInfoBean("BSK", "巴库", "BK", "baku", "I"));
		// 巴黎 (CDG) and 柏林 (SXF) both use the initials "BL", another case of duplicate third
		// arguments in this section.
		airportInfoBeans.add(new AirportInfoBean("CDG", "巴黎", "BL", "bali", "I"));
		airportInfoBeans.add(new AirportInfoBean("DPS", "巴厘岛", "BLD", "balidao", "I"));
		airportInfoBeans.add(new AirportInfoBean("BCL", "巴塞罗那", "BSLN", "basailuona", "I"));
		airportInfoBeans.add(new AirportInfoBean("KKJ", "北九", "BJ", "beijiu", "I"));
		airportInfoBeans.add(new AirportInfoBean("FRU", "比什凯克", "BSKK", "bishenkaike", "I"));
		airportInfoBeans.add(new AirportInfoBean("SXF", "柏林", "BL", "bolin", "I"));
		airportInfoBeans.add(new AirportInfoBean("BRU", "布鲁塞尔", "BLSE", "bulusaier", "I"));
		airportInfoBeans.add(new AirportInfoBean("BJM", "布琼布拉", "BQBL", "buqiongbula", "I"));
		airportInfoBeans.add(new AirportInfoBean("NGS", "长崎", "CQ", "changqi", "I"));
		airportInfoBeans.add(new AirportInfoBean("OKA", "冲绳", "CS", "chongsheng", "I"));
		airportInfoBeans.add(new AirportInfoBean("OSA", "大阪", "DB", "daban", "I"));
		airportInfoBeans.add(new AirportInfoBean("KIX", "大阪关西", "DBGX", "dabanguanxi", "I"));
		airportInfoBeans.add(new AirportInfoBean("TAE", "大邱", "DQ", "daqiu", "I"));
		airportInfoBeans.add(new AirportInfoBean("DEL", "德里", "DL", "deli", "I"));
		airportInfoBeans.add(new AirportInfoBean("DXB", "迪拜", "DB", "dibai", "I"));
		airportInfoBeans.add(new AirportInfoBean("NRT", "东京成田", "DJCT", "dongjingchengtian", "I"));
		airportInfoBeans.add(new AirportInfoBean("HND", "东京羽田", "DJYT", "dongjingyutian", "I"));
		airportInfoBeans.add(new AirportInfoBean("YYZ", "多伦多", "DLD", "duolunduo", "I"));
		airportInfoBeans.add(new AirportInfoBean("FRA", "法兰克福", "FLKF", "falankefu", "I"));
		airportInfoBeans.add(new AirportInfoBean("FAI", "费尔班克斯", "FEBKS", "feierbankesi", "I"));
		airportInfoBeans.add(new AirportInfoBean("FUK", "福冈", "FG", "fugang", "I"));
		airportInfoBeans.add(new AirportInfoBean("VKO", "伏努科沃", "FNKW", "funukewo", "I"));
		// 釜山 (PUS) and 富山 (OKG) share both the initials "FS" and the pinyin "fushan". For these
		// two rows only the code and the Chinese name differ, so a pinyin search returns both.
		airportInfoBeans.add(new AirportInfoBean("PUS", "釜山", "FS", "fushan", "I"));
		airportInfoBeans.add(new AirportInfoBean("OKG", "富山", "FS", "fushan", "I"));
		airportInfoBeans.add(new AirportInfoBean("OKJ", "冈山", "GS", "gangshan", "I"));
		airportInfoBeans.add(new AirportInfoBean("TAK", "高松", "GS", "gaosong", "I"));
		airportInfoBeans.add(new AirportInfoBean("CPH", "哥本哈根", "GBHG", "gebenhagen", "I"));
		airportInfoBeans.add(new AirportInfoBean("KCH", "古隽", "GJ", "gujuan", "I"));
		airportInfoBeans.add(new AirportInfoBean("HAJ", "汉诺威", "HNW", "hannuowei", "I"));
		airportInfoBeans.add(new AirportInfoBean("HEL", "赫尔辛基", "HEXJ", "heerxinji", "I"));
		airportInfoBeans.add(new AirportInfoBean("HAN", "河内", "HN", "henei", "I"));
		airportInfoBeans.add(new AirportInfoBean("WAW", "华沙", "HS", "huasha", "I"));
		airportInfoBeans.add(new AirportInfoBean("SGN", "胡志明", "HZM", "huzhiming", "I"));
		airportInfoBeans.add(new AirportInfoBean("KBV", "甲米", "JM", "jiami", "I"));
		airportInfoBeans.add(new AirportInfoBean("YNY", "江原道", "JYD", "jiangyuandao", "I"));
		airportInfoBeans.add(new AirportInfoBean("PEN", "柬埔寨", "JPZ", "jianpuzhai", "I"));
		airportInfoBeans.add(new AirportInfoBean("REP", "柬埔寨暹粒", "JPZXL", "jianpuzhaixianli", "I"));
		airportInfoBeans.add(new AirportInfoBean("KBP", "基辅", "JF", "jifu", "I"));
		airportInfoBeans.add(new AirportInfoBean("KUL", "吉隆坡", "JLP", "jilongpo", "I"));
		airportInfoBeans.add(new AirportInfoBean("FSZ", "静冈", "JG", "jinggang", "I"));
		airportInfoBeans.add(new AirportInfoBean("CXR", "金兰", "JL", "jinlan", "I"));
		airportInfoBeans.add(new AirportInfoBean("SFO", "旧金山", "JJS", "jiujinshan", "I"));
		airportInfoBeans.add(new AirportInfoBean("CJU", "济州", "JZ", "jizhou", "I"));
		airportInfoBeans.add(new AirportInfoBean("OAK", "喀布尔", "KBE", "kabuer", "I"));
		airportInfoBeans.add(new AirportInfoBean("KGF", "卡拉干达", "KLGD", "kalaganda", "I"));
		airportInfoBeans.add(new AirportInfoBean("KHI", "卡拉奇", "KLJ", "kalaji", "I"));
		airportInfoBeans.add(new AirportInfoBean("CRK", "克拉克", "KLK", "kelake", "I"));
		airportInfoBeans.add(new AirportInfoBean("CMB", "科隆坡", "KLP", "kelongpo", "I"));
		airportInfoBeans.add(new AirportInfoBean("CLJ", "克卢日", "KLR", "keluri", "I"));
		airportInfoBeans.add(new AirportInfoBean("KWI", "科威特", "KWT", "keweite", "I"));
		airportInfoBeans.add(new AirportInfoBean("KOJ", "鹿儿岛", "LED", "luerdao", "I"));
		airportInfoBeans.add(new AirportInfoBean("LHR", "伦敦", "LD", "lundui", "I"));
		airportInfoBeans.add(new AirportInfoBean("LAX", "洛杉矶", "LSJ", "luoshanji", "I"));
		airportInfoBeans.add(new AirportInfoBean("LUX", "卢森堡", "LSB", "lusenbao", "I"));
		airportInfoBeans.add(new AirportInfoBean("MAD", "马德里", "MDL", "madeli", "I"));
		airportInfoBeans.add(new AirportInfoBean("MLE", "马累", "ML", "malei", "I"));
		// 曼德勒's code is "MDL", which is also the initials of 马德里 two lines up. Code and initials
		// are different fields, so a search must say which one it matches.
		airportInfoBeans.add(new AirportInfoBean("MDL", "曼德勒", "MDL", "mandele", "I"));
		airportInfoBeans.add(new AirportInfoBean("DMK", "曼谷廊曼", "MGLM", "mangulangman", "I"));
		airportInfoBeans.add(new AirportInfoBean("BKK", "曼谷素那他普", "MGSNTP", "mangusunatapu", "I"));
		airportInfoBeans.add(new AirportInfoBean("MNL", "马尼拉", "MNL", "manila", "I"));
		airportInfoBeans.add(new AirportInfoBean("BOM", "孟买", "MM", "mengmai", "I"));
		airportInfoBeans.add(new AirportInfoBean("RGN", "缅甸仰光", "MDYG", "miandianyangguang", "I"));
		airportInfoBeans.add(new AirportInfoBean("NGO", "名古屋", "MGW", "mingguwu", "I"));
		airportInfoBeans.add(new AirportInfoBean("SVO", "莫斯科", "MSK", "mosike", "I"));
		airportInfoBeans.add(new AirportInfoBean("NUR", "纽伦堡", "NLB", "niulunbao", "I"));
		airportInfoBeans.add(new AirportInfoBean("JFK", "纽约", "NY", "niuyue", "I"));
		airportInfoBeans.add(new AirportInfoBean("PMF", "帕尔马", "PEM", "paerma", "I"));
		airportInfoBeans.add(new AirportInfoBean("FNJ", "平壤", "PR", "pingrang", "I"));
		airportInfoBeans.add(new AirportInfoBean("HKT", "普吉岛", "PJD", "pujidao", "I"));
		airportInfoBeans.add(new AirportInfoBean("CNX", "清迈", "QM", "qingmai", "I"));
		airportInfoBeans.add(new AirportInfoBean("CJJ", "清州", "QZ", "qingzhou", "I"));
		airportInfoBeans.add(new AirportInfoBean("CTS", "日本千岁", "RBQS", "ribenqiansui", "I"));
		airportInfoBeans.add(new AirportInfoBean("STN", "塞班岛", "SBD", "saibandao", "I"));

		airportInfoBeans.add(new AirportInfoBean("SKD", "撒马尔罕", "SMEH", "samaerhan", "I"));
		airportInfoBeans.add(new AirportInfoBean("SHJ", "沙迦", "SJ", "shajia", "I"));
		airportInfoBeans.add(new AirportInfoBean("DMM", "沙特阿拉伯达曼", "STALBDM", "shatealabodaman", "I"));
		airportInfoBeans.add(new AirportInfoBean("RUH", "沙特阿拉伯利雅得", "STALBLYD", "shatealaboliyade", "I"));
		airportInfoBeans.add(new AirportInfoBean("SEL", "首尔", "SE", "shouer", "I"));
		// Names may contain a slash, as in "首尔/金浦". The initials and pinyin skip it ("SEJP",
		// "shouerjinpu"), so a pinyin search never has to deal with the slash.
		airportInfoBeans.add(new AirportInfoBean("GMP", "首尔/金浦", "SEJP", "shouerjinpu", "I"));
		airportInfoBeans.add(new AirportInfoBean("ICN", "首尔/仁川", "SERC", "shouerrenchuan", "I"));
		airportInfoBeans.add(new AirportInfoBean("SZB", "苏邦", "SB", "subang", "I"));
		airportInfoBeans.add(new AirportInfoBean("URT", "苏拉塔尼", "SLTN", "sulatani", "I"));
		airportInfoBeans.add(new AirportInfoBean("TAS", "塔什干", "TSG", "tashengan", "I"));
		airportInfoBeans.add(new AirportInfoBean("YVR", "温哥华", "WGH", "wengehua", "I"));
		airportInfoBeans.add(new AirportInfoBean("BWN", "文莱", "WL", "wenlai", "I"));
		airportInfoBeans.add(new AirportInfoBean("ULN", "乌兰巴托", "WLBT", "wulanbatuo", "I"));
		airportInfoBeans.add(new AirportInfoBean("DAD", "岘港", "XG", "xiangang", "I"));
		airportInfoBeans.add(new AirportInfoBean("SVX", "叶卡捷琳堡", "XKJLB", "xiekajielinbao", "I"));
		airportInfoBeans.add(new AirportInfoBean("SYD", "悉尼", "XN", "xini", "I"));
		airportInfoBeans.add(new AirportInfoBean("SIN", "新加坡", "XJP", "xinjiapo", "I"));
		airportInfoBeans.add(new AirportInfoBean("OVB", "新西伯利亚", "XXBLY", "xinxiboliya", "I"));
		airportInfoBeans.add(new AirportInfoBean("XIE", "新泻", "XX", "xinxie", "I"));
		airportInfoBeans.add(new AirportInfoBean("SEA", "西雅图", "XYT", "xiyatu", "I"));
		airportInfoBeans.add(new AirportInfoBean("CGK", "雅加达", "YJD", "yajiada", "I"));
		airportInfoBeans.add(new AirportInfoBean("IKT", "伊尔库兹克", "YEKCK", "yierkucike", "I"));
		airportInfoBeans.add(new AirportInfoBean("ISB", "伊斯兰堡", "YSLB", "yisilanbao", "I"));
		airportInfoBeans.add(new AirportInfoBean("IST", "伊斯坦布尔", "YSTBE", "yisitanbuer", "I"));
		airportInfoBeans.add(new AirportInfoBean("ORD", "芝加哥", "ZJG", "zhijiage", "I"));
		airportInfoBeans.add(new AirportInfoBean("GAJ", "总调", "ZD", "zongdiao", "I"));

		// 台澳港
		airportInfoBeans.add(new AirportInfoBean("MFM", "澳门", "AM", "aomen", "R"));
		// From 澳门 (MFM), the entry above, through 香港 the section letter is "R", following the 台澳港
		// comment. This section holds five entries and none has the sixth flag.
		airportInfoBeans.add(new AirportInfoBean("TSA", "台北松山", "TBSS", "taibeisongshan", "R"));
		airportInfoBeans.add(new AirportInfoBean("RMQ", "台中", "TZ", "taizhong", "R"));
		airportInfoBeans.add(new AirportInfoBean("TPE", "桃园", "TY", "taoyuan", "R"));
		airportInfoBeans.add(new AirportInfoBean("HKG", "香港", "XG", "xianggang", "R"));

		// The list runs "A", then all "D", then all "I", then all "R" entries, each section
		// contiguous. A caller can split sections on a change of the fifth argument while walking
		// the list once.
		return airportInfoBeans;
	}

	/**
	 * 获取已开放航站楼
	 */
	public static List<AirportTerminal> getEnabledTerminals(){
		// Builds a new list but adds nothing to it.
		List<AirportTerminal> airportTerminals = new ArrayList<AirportTerminal>();
		// Always returns an empty list, never null. Callers that iterate it simply see no
		// terminals, and any code that takes element 0 without checking size would throw
		// IndexOutOfBoundsException.
		return airportTerminals;
	}
	//关注类型
	public static List<String[]> getAttentionType(){
		// Each element is a two-element array: index 0 holds a numeric code as a String, index 1
		// the Chinese label. Here codes "1" to "3" equal list position plus one, so
		// getAttentionType().get(1) yields {"2", "接机"}.
		List<String[]> attentionTypes = new ArrayList<>();
		// The code is a String, not an int, so comparing it with a number needs an explicit parse
		// or a string literal such as "1".
		attentionTypes.add(new String[] {"1","乘机"});
		attentionTypes.add(new String[] {"2","接机"});
		attentionTypes.add(new String[] {"3","送机"});
		return attentionTypes;
	}
	//投诉原因
	public static List<String[]> getComplaintCause(){
		// Same {code, label} layout as the attention types. Codes run "1" to "4" in list order,
		// and the catch-all "其他" is last with code "4".
		List<String[]> complaintCauses = new ArrayList<>();
		complaintCauses.add(new String[] {"1","产品质量"});
		complaintCauses.add(new String[] {"2","服务态度"});
		complaintCauses.add(new String[] {"3","产品价格"});
		// Keeping "其他" last leaves codes 1 to 3 unchanged if another specific cause is later
		// inserted before it. Inserting it anywhere else would shift the position-to-code
		// relationship.
		complaintCauses.add(new String[] {"4","其他"});
		
		return complaintCauses;
		
	}
	//反馈类型
	public static List<String[]> getFeedbackType(){
		// Same {code, label} layout. Codes "1" to "3" follow list order, and "3" is the catch-all
		// "其他".
		List<String[]> feedbackType = new ArrayList<>();
		feedbackType.add(new String[] {"1","软件设计"});
		feedbackType.add(new String[] {"2","程序异常"});
		feedbackType.add(new String[] {"3","其他"});
		
		return feedbackType;
		
	}
	//退款原因
	public static List<String[]> getRefundCauseType(){
		// Same {code, label} layout with five refund reasons, codes "1" to "5" in list order. For
		// example, get(3) gives {"4", "环境卫生不好"}.
		List<String[]> refundCauseType = new ArrayList<>();
		refundCauseType.add(new String[] {"1","不想要了"});
		refundCauseType.add(new String[] {"2","东西质量问题"});
		refundCauseType.add(new String[] {"3","东西价格"});
		refundCauseType.add(new String[] {"4","环境卫生不好"});
		// The catch-all "其他" again takes the highest code and the last position, matching the
		// complaint and feedback lists.
		refundCauseType.add(new String[] {"5","其他"});
		
		return refundCauseType;
		
	}
	
		//上传图片方式
	public static List<String[]> uploadImgType(){
		// Unlike the other String-array tables, codes here start at "0", so each code equals its
		// list index. Position 0 is "拍照", 1 is "选择本地图片" and 2 is "取消".
		List<String[]> uploadImgType = new ArrayList<>();
		uploadImgType.add(new String[] {"0","拍照"});
		uploadImgType.add(new String[] {"1","选择本地图片"});
		// The cancel choice is an ordinary entry with code "2". A chooser built straight from this
		// list shows it as a selectable row, and the handler must treat code "2" as dismissing the
		// choice rather than as an upload source.
		uploadImgType.add(new String[] {"2","取消"});
		
		return uploadImgType;
		
	}
}
