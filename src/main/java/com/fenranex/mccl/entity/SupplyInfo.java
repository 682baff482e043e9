/*
 * Carries one supply-or-demand listing as a bean: the supply flag, title, unit, price, minimum
 * order, description, validity, poster, village, address, name, picture path and four contact
 * fields. Instances are filled either all at once through the seventeen-argument constructor or
 * piecemeal through the setters, and nothing is validated or derived on the way. toString gives a
 * one-line dump for logging.
 */
package com.fenranex.mccl.entity;

/**
 * 供求信息实体类
 * 
 * @ClassName: SupplyInfo
 * 
 */
public class SupplyInfo {
	/**
	 * The two boolean values pick between the two listing kinds; the accessor is isSupply, not a
	 * get-prefixed one, and the empty constructor leaves it false.
	 */
	private boolean supply;// 供或求
	private String title; // 标题
	private String danwei;
	private double price; // 单价
	private int minorder; // 最小订单数量
	private String detail; // 详细描述
	/**
	 * Kept as text while the other ids are ints, so whatever string the caller supplies is stored
	 * unchanged.
	 */
	private String limitdateid; // 有效期
	private int sendinfotypeid; // 发布供求信息的商户类型
	private int useinfoid;// 用户id
	private int villageid; // 小区id
	/**
	 * Unlike the other fields, adress and name are public, so code can change them directly
	 * without setAdress or setName; both routes write the same field.
	 */
	public String adress;
	public String name;
	private String picpath;
	private String supplyconnectEmail; // 联系邮箱
	private String supplyconnectPhone;// 联系电话
	private String supplyconnecttel;
	private String supplyconnectQQ;// 联系QQ号码

	/**
	 * 无参构造函数
	 */
	public SupplyInfo() {
		super();
		
	}

	/**
	 * 有参构造函数
	 * 
	 * @param supply
	 * @param title
	 * @param danwei
	 * @param price
	 * @param minorder
	 * @param detail
	 * @param limitdateid
	 * @param sendinfotypeid
	 * @param useinfoid
	 * @param villageid
	 * @param adress
	 * @param name
	 * @param supplyconnectEmail
	 * @param supplyconnectPhone
	 * @param supplyconnectQQ
	 * @param picpath
	 * @param supplyconnecttel
	 */
	public SupplyInfo(boolean supply, String title, String danwei,double price, int minorder,
			String detail, String limitdateid, int sendinfotypeid,
			int useinfoid, int villageid, String adress, String name,
			String supplyconnectEmail, String supplyconnectPhone,
			String supplyconnectQQ, String picpath, String supplyconnecttel) {
		// The parameter order departs from the field order at the end: supplyconnectQQ comes
		// before picpath, and supplyconnecttel is last, so positional callers must follow this
		// list rather than the field list.
		super();
		this.supply = supply;
		this.title = title;
		this.danwei = danwei;
		// Price is a double, so a value such as 0.1 is held only approximately and sums of many
		// prices can drift in the last digits.
		this.price = price;
		this.minorder = minorder;
		this.detail = detail;
		this.limitdateid = limitdateid;
		this.sendinfotypeid = sendinfotypeid;
		this.useinfoid = useinfoid;
		this.villageid = villageid;
		this.adress = adress;
		this.name = name;
		this.supplyconnectEmail = supplyconnectEmail;
		this.supplyconnectPhone = supplyconnectPhone;
		this.supplyconnectQQ = supplyconnectQQ;
		this.picpath = picpath;
		this.supplyconnecttel = supplyconnecttel;
	}

	public String getSupplyconnecttel() {
		return supplyconnecttel;
	}

	public void setSupplyconnecttel(String supplyconnecttel) {
		this.supplyconnecttel = supplyconnecttel;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSupply() {
		return supply;
	}

	public void setSupply(boolean supply) {
		this.supply = supply;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDanwei() {
		return danwei;
	}

	public void setDanwei(String danwei) {
		this.danwei = danwei;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getMinorder() {
		return minorder;
	}

	public void setMinorder(int minorder) {
		this.minorder = minorder;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getLimitdateid() {
		return limitdateid;
	}

	public void setLimitdateid(String limitdateid) {
		this.limitdateid = limitdateid;
	}

	public int getSendinfotypeid() {
		return sendinfotypeid;
	}

	public void setSendinfotypeid(int sendinfotypeid) {
		this.sendinfotypeid = sendinfotypeid;
	}

	public int getUseinfoid() {
		return useinfoid;
	}

	public void setUseinfoid(int useinfoid) {
		this.useinfoid = useinfoid;
	}

	public int getVillageid() {
		return villageid;
	}

	public void setVillageid(int villageid) {
		this.villageid = villageid;
	}

	public String getSupplyconnectEmail() {
		return supplyconnectEmail;
	}

	public void setSupplyconnectEmail(String supplyconnectEmail) {
		this.supplyconnectEmail = supplyconnectEmail;
	}

	public String getSupplyconnectPhone() {
		return supplyconnectPhone;
	}

	public void setSupplyconnectPhone(String supplyconnectPhone) {
		this.supplyconnectPhone = supplyconnectPhone;
	}

	public String getSupplyconnectQQ() {
		return supplyconnectQQ;
	}

	public void setSupplyconnectQQ(String supplyconnectQQ) {
		this.supplyconnectQQ = supplyconnectQQ;
	}

	@Override
	public String toString() {
		// Prints thirteen of the seventeen fields; adress, name, picpath and supplyconnecttel are
		// left out, so they never appear in log lines built from this string.
		return "SupplyInfo [supply=" + supply + ", title=" + title
				+ ", danwei=" + danwei + ", price=" + price + ", minorder="
				+ minorder + ", detail=" + detail + ", limitdateid="
				+ limitdateid + ", sendinfotypeid=" + sendinfotypeid
				+ ", useinfoid=" + useinfoid + ", villageid=" + villageid
				+ ", supplyconnectEmail=" + supplyconnectEmail
				+ ", supplyconnectPhone=" + supplyconnectPhone
				+ ", supplyconnectQQ=" + supplyconnectQQ + "]";
	}

}
