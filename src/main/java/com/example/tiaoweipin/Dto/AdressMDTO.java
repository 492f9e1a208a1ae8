/*
 * Holds one address record used by AddressManager: an id, an Address_name, a phone, the named
 * parts sheng, shi and yu, each with a matching id, a detail line and a default flag. Every string
 * field starts as an empty string, so getters return "" until set. The class is Serializable.
 */
package com.example.tiaoweipin.Dto;

import java.io.Serializable;

public class AdressMDTO implements Serializable{
   /**
    * Set true by AddressManager for the entry the server marks with Is_moren "1", or for the entry
    * the user selects; false by default.
    */
   boolean ismeren;
   /**
    * These start as "" rather than null, so AddressManager's getId().equals(...) comparisons work
    * on a fresh object.
    */
   String id="",Address_name="",phone="",
	sheng="",Sheng_id="",shi="",Shi_id="",
	yu="",Yu_id="",Address_xiangxi="";
	public String getSheng() {
		return sheng;
	}
	public void setSheng(String sheng) {
		this.sheng = sheng;
	}
	public String getShi() {
		return shi;
	}
	public void setShi(String shi) {
		this.shi = shi;
	}
	public String getYu() {
		return yu;
	}
	public void setYu(String yu) {
		this.yu = yu;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public boolean isIsmeren() {
		return ismeren;
	}
	public void setIsmeren(boolean ismeren) {
		this.ismeren = ismeren;
	}
	public String getAddress_name() {
		return Address_name;
	}
	public void setAddress_name(String address_name) {
		Address_name = address_name;
	}
	public String getSheng_id() {
		return Sheng_id;
	}
	public void setSheng_id(String sheng_id) {
		Sheng_id = sheng_id;
	}
	public String getShi_id() {
		return Shi_id;
	}
	public void setShi_id(String shi_id) {
		Shi_id = shi_id;
	}
	public String getYu_id() {
		return Yu_id;
	}
	public void setYu_id(String yu_id) {
		Yu_id = yu_id;
	}
	public String getAddress_xiangxi() {
		return Address_xiangxi;
	}
	public void setAddress_xiangxi(String address_xiangxi) {
		Address_xiangxi = address_xiangxi;
	}
           
}
