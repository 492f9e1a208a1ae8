/*
 * Holds one order as strings plus a product list, with no checks or conversion. Each setter stores
 * its value and each getter returns it. Amounts and times stay as received strings.
 */
package com.example.tiaoweipin.Dto;

import java.util.List;

/**
 * One order of the order list. num and ordernum both hold Order_num; inforList holds its
 * products.
 */
public class DingDanDTO {
	/**
	 * num and ordernum are separate fields, so both setters must be called for both getters to
	 * return the order number.
	 */
	String num, statu, money, time, cost, ordernum, ordershishou, delflag;
	/**
	 * Kept as passed in: callers send it as a Serializable Intent extra.
	 */
	List<GouWuCheDTO> inforList;

	/**
	 * inforList is null until setInforList runs. The getter returns that same list object, so
	 * changes made through it show up wherever it was passed.
	 */
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public String getOrdershishou() {
		return ordershishou;
	}

	public void setOrdershishou(String ordershishou) {
		this.ordershishou = ordershishou;
	}

	public String getDelflag() {
		return delflag;
	}

	public void setDelflag(String delflag) {
		this.delflag = delflag;
	}

	public List<GouWuCheDTO> getInforList() {
		return inforList;
	}

	public void setInforList(List<GouWuCheDTO> inforList) {
		this.inforList = inforList;
	}

}
