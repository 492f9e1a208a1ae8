/*
 * Keeps a local copy of the user's address list and drives its server calls: fetch, delete, set
 * default, edit and add. Each call builds a HttpStatic URL and runs it through ZsyHttp with a
 * Results callback. A JSON "message" of "2" counts as failure, and delete also has "3" for a
 * refused default; any other value counts as success. baseAddressList is the shared state, filled
 * by fetch and changed by delete, select and edit. Listeners are stored in fields and called again
 * when that state changes. The current address lives in MyApplication's shared preferences, and a
 * separate draft gathers form edits field by field.
 */
package com.example.tiaoweipin.action;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.AdressMDTO;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManager {
	/**
	 * Replaced on each successful fetch. Delete and select use positions in it, so a caller's
	 * index must match the list most recently passed to onAddressList.
	 */
	private List<AdressMDTO> baseAddressList = new ArrayList<AdressMDTO>();
	private AdressMDTO currentAddress;
	/**
	 * The draft that the field setters below change. Until setEditOrAddAddress supplies one it is
	 * null, and those setters then do nothing.
	 */
	private AdressMDTO editOrAddAddress;
	/**
	 * The listener from the last requestAddressList call. Delete, select and add check it for null
	 * before notifying it.
	 */
	private OnAddressList onAddressList;
	private OnCurrentAddress onCurrentAddress;
	/**
	 * Set only by requestEditOrAddAddress, and the field setters call it directly, so it must be
	 * registered before they run with a non-null draft.
	 */
	private OnEditOrAddAddress onEditOrAddAddress;

	public interface OnAddressList {
		
		public void onAddressList(List<AdressMDTO> adreesslistDto);
	}

	/**
	 * Stores the listener before the uid check, so later delete, select and add calls can reuse
	 * it. When readUid returns "" no request is sent.
	 */
	public void requestAddressList(final Context context,
			OnAddressList onAddressList) {
		this.onAddressList = onAddressList;
		final String uid = MyApplication.MySharedPreferences.readUid();
		if (!uid.equals("")) {
			try {
				ZsyHttp sYHttp = new ZsyHttp(context,
						HttpStatic.arealist(uid), new Results() {

							@Override
							public void Successful(String succ) {
								try {
									JSONObject object = new JSONObject(succ);
									Log.e("地址管理", succ);
									// optString gives "" for a missing message, so only an
									// explicit "2" is treated as failure here.
									if (object.optString("message").equals("2")) {
										Toast.makeText(context, "获取失败", 300)
												.show();
									} else {
										List<AdressMDTO> addressList = new ArrayList<AdressMDTO>();
										JSONArray addrarray = object
												.optJSONArray("addr");
										// With a missing or empty addr array, the old list is kept
										// and onAddressList is not called.
										if (addrarray!=null&&addrarray.length() > 0) {
											for (int i = 0; i < addrarray
													.length(); i++) {
												JSONObject addrobject = addrarray
														.optJSONObject(i);

												AdressMDTO DTO = new AdressMDTO();
												DTO.setId(addrobject
														.optString("id"));
												DTO.setAddress_xiangxi(addrobject
														.optString("Address_xiangxi"));
												// Every occurrence of the literal 中国 is removed from
												// the sheng value before it is stored.
												DTO.setSheng(addrobject
														.optString("sheng")
														.replace("中国", ""));
												DTO.setSheng_id(addrobject
														.optString("sheng_id"));
												DTO.setShi(addrobject
														.optString("shi"));
												// The keys differ in case (sheng_id, but Shi_id and
												// Yu_id). Because optString returns "" for an absent
												// key, a key not in the reply gives an empty id
												// rather than an exception.
												DTO.setShi_id(addrobject
														.optString("Shi_id"));
												DTO.setYu(addrobject
														.optString("yu"));
												DTO.setYu_id(addrobject
														.optString("Yu_id"));
												DTO.setAddress_name(addrobject
														.optString("Address_name"));
												DTO.setPhone(addrobject
														.optString("phone"));
												// Each entry with Is_moren "1" is written as the
												// current address as it is parsed. If several
												// entries carry "1", the last one parsed is what
												// stays saved.
												if (addrobject.optString(
														"Is_moren").equals("1")) {
													saveCurrentAddress(DTO);
													DTO.setIsmeren(true);
												} else {
													DTO.setIsmeren(false);
												}
												addressList.add(DTO);
											}
											// Entries go into a local list first and are swapped
											// in only after every entry has parsed. A null entry
											// makes optString throw, and the catch then leaves the
											// previous list intact.
											baseAddressList.clear();
											baseAddressList.addAll(addressList);
											onAddressList
													.onAddressList(baseAddressList);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void Error(String error) {
								Toast.makeText(context, "请检测网络设置", 300).show();
							}
						});
				sYHttp.getZsyHttp();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * index must be the position of id in baseAddressList. On success that position is removed
	 * locally without a refetch, so the list must not change between the call and the reply.
	 */
	public void deleteAddress(final Context context, String id,
			final int index) {
		try {
			ZsyHttp sYHttp = new ZsyHttp(context, HttpStatic.areadel(id),
					new Results() {
						@Override
						public void Successful(String succ) {
							try {
								JSONObject object = new JSONObject(succ);
								if (object.optString("message").equals("2")) {
									Toast.makeText(context, "失败", 300).show();
								} else if (object.optString("message").equals(
										"3")) {
									Toast.makeText(context, "默认地址无法删除", 300)
											.show();
								} else {
									// An index outside the list throws here, and the catch below
									// only prints the error.
									baseAddressList.remove(index);
										if (onAddressList != null) {
										onAddressList
												.onAddressList(baseAddressList);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void Error(String error) {
							Toast.makeText(context, "请检测网络设置", 300).show();
						}
					});
			sYHttp.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result callback for select, edit and add. onError fires on an empty uid, a network
	 * error, a server "2", or the exceptions each method catches.
	 */
	public interface OnConnListener {

		public void onSuccess();

		public void onError();

	}

	// 选中地址
	public void selectedAddresss(final Context context, String id,
			final int index, final OnConnListener onConnListener) {
		// An empty uid reports onError at once and sends no request.
		String uid = MyApplication.MySharedPreferences.readUid();
		if (uid.equals("")) {
			onConnListener.onError();
		} else
			try {
				ZsyHttp sYHttp = new ZsyHttp(context,
						HttpStatic.areafirst(uid, id), new Results() {

							@Override
							public void Error(String error) {
								onConnListener.onError();
								Toast.makeText(context, "请检测网络设置", 300).show();
							}

							@Override
							public void Successful(String succ) {
								try {
									JSONObject object = new JSONObject(succ);
									// This uses getString, so a reply without "message" throws and
									// ends in onError, whereas the optString checks elsewhere
									// treat a missing message as success.
									if (!object.getString("message").equals("2")) {
										// Every flag is cleared, then the one at index is set, so
										// exactly one entry in the local list is marked default.
										// index must point at the entry for id.
										for (int i = 0; i < baseAddressList
												.size(); i++) {
											baseAddressList.get(i).setIsmeren(false);
										}
										baseAddressList.get(index).setIsmeren(true);
										saveCurrentAddress(baseAddressList.get(index));
										if (onAddressList != null) {
											onAddressList
													.onAddressList(baseAddressList);
										}
										// onConnListener is null-checked here but called directly
										// on the error paths, so callers need to pass a non-null
										// listener.
										if (onConnListener != null) {
											onConnListener.onSuccess();
										}
									} else {
										onConnListener.onError();
										Toast.makeText(context, "失败", 300).show();
									}
								} catch (Exception e) {
									onConnListener.onError();
									e.printStackTrace();
								}
							}
						});
				sYHttp.getZsyHttp();
			} catch (UnsupportedEncodingException e) {
				onConnListener.onError();
				e.printStackTrace();
			}
	}

	// 编辑地址
	public void editAddress(final Context context, final AdressMDTO adressMDTO,
			final OnConnListener onConnListener) {
		// Sends every field of the passed DTO together with its id. An empty uid reports onError
		// without a request.
		String uid = MyApplication.MySharedPreferences.readUid();
		if (uid.equals("")) {
			onConnListener.onError();
		} else
			try {
				ZsyHttp sYHttp = new ZsyHttp(context, HttpStatic.editarea(uid,
						adressMDTO.getId(), adressMDTO.getAddress_name(),
						adressMDTO.getPhone(), adressMDTO.getSheng(),
						adressMDTO.getSheng_id(), adressMDTO.getShi(),
						adressMDTO.getShi_id(), adressMDTO.getYu(),
						adressMDTO.getYu_id(), adressMDTO.getAddress_xiangxi()),
						new Results() {
							@Override
							public void Error(String error) {
								onConnListener.onError();
								Toast.makeText(context, "请检测网络设置", 300).show();
							}

							@Override
							public void Successful(String succ) {
								try {
									JSONObject object = new JSONObject(succ);
									if (!object.optString("message").equals("2")) {
										for (int i = 0; i < baseAddressList
												.size(); i++) {
											// On a match by id, the edited fields except ismeren
											// are copied onto the stored entry. selectedAddresss
											// is then called for it, so a successful edit also
											// makes that entry the default, and the outcome
											// reaches onConnListener through that second request.
											// If no entry has the id, the loop ends without
											// calling onConnListener.
											if (baseAddressList.get(i).getId()
													.equals(adressMDTO
															.getId())) {
												baseAddressList.get(i).setAddress_name(adressMDTO
																.getAddress_name());
												baseAddressList.get(i).setPhone(adressMDTO.getPhone());
												baseAddressList.get(i).setSheng(adressMDTO.getSheng());
												baseAddressList.get(i).setSheng_id(adressMDTO.getSheng_id());
												baseAddressList.get(i).setShi(adressMDTO.getShi());
												baseAddressList.get(i)
														.setShi_id(adressMDTO.getShi_id());
												baseAddressList.get(i).setYu(adressMDTO.getYu());
												baseAddressList.get(i).setYu_id(adressMDTO.getYu_id());
												baseAddressList.get(i).setAddress_xiangxi(adressMDTO.getAddress_xiangxi());
												selectedAddresss(context, baseAddressList
																.get(i).getId(),
														i,onConnListener);
												break;
											}
										}
									} else {
										onConnListener.onError();
										Toast.makeText(context, "失败", 300).show();
									}
								} catch (JSONException e) {
									onConnListener.onError();
									e.printStackTrace();
								}
							}
						});
				sYHttp.getZsyHttp();
			} catch (Exception e) {
				onConnListener.onError();
				
			}
	}

	// 添加地址
	public void addAdress(final Context context, final AdressMDTO adressMDTO,
			final OnConnListener onConnListener) {
		String uid = MyApplication.MySharedPreferences.readUid();
		if (uid.equals("")) {
			onConnListener.onError();
		} else {
			try {
				ZsyHttp sYHttp = new ZsyHttp(context, HttpStatic.addarea(uid,
						adressMDTO.getAddress_name(), adressMDTO.getPhone(),
						adressMDTO.getSheng(), adressMDTO.getSheng_id(),
						adressMDTO.getShi(), adressMDTO.getShi_id(),
						adressMDTO.getYu(), adressMDTO.getYu_id(),
						adressMDTO.getAddress_xiangxi()), new Results() {

					@Override
					public void Successful(String succ) {
						try {
							JSONObject object = new JSONObject(succ);
							if (!object.optString("message").equals("2")) {
								// On success the submitted DTO becomes the current address as
								// given. The list is refetched only if a list listener was
								// registered earlier.
								saveCurrentAddress(adressMDTO);
								if (onAddressList != null) {
									requestAddressList(context, onAddressList);
								}
								if (onConnListener != null) {
									onConnListener.onSuccess();
								}
							} else {
								onConnListener.onError();
								Toast.makeText(context, "失败", 300).show();
							}
						} catch (JSONException e) {
							onConnListener.onError();
							e.printStackTrace();
						}
					}

					@Override
					public void Error(String error) {
						onConnListener.onError();
						Toast.makeText(context, "请检测网络设置", 300).show();
					}
				});
				sYHttp.getZsyHttp();
			} catch (UnsupportedEncodingException e) {
				onConnListener.onError();
				e.printStackTrace();
			}
		}
	}

	public interface OnCurrentAddress {
		public void onCurrentAddress(AdressMDTO adressMDTO);
	}

	/**
	 * Stores the listener and immediately pushes the address read from preferences to it.
	 * saveCurrentAddress calls this again with the stored listener to notify it once more.
	 */
	public void requestCurrentAddress(OnCurrentAddress onCurrentAddress) {
		this.onCurrentAddress = onCurrentAddress;
		if (onCurrentAddress != null) {
			onCurrentAddress.onCurrentAddress(MyApplication.MySharedPreferences
					.readCurrentAddress());
		}
	}

	/**
	 * Writes to preferences and then reads back, so the listener receives what readCurrentAddress
	 * returns after the save.
	 */
	public void saveCurrentAddress(AdressMDTO adressMDTO) {
		MyApplication.MySharedPreferences.saveCurrentAddress(adressMDTO);
		requestCurrentAddress(onCurrentAddress);
	}

	// 添加地址关联点击编辑的东西
	public void setEditOrAddAddress(AdressMDTO adressMDTO) {
		this.editOrAddAddress = adressMDTO;
	}

	public AdressMDTO getEditOrAddAddress() {
		return editOrAddAddress;
	}

	/**
	 * Changing sheng clears shi, which in turn clears yu. For example, setSheng("A","1") leaves
	 * shi and yu as "" and fires onYu(""), then onShengShi("A","") twice: once from setShi and
	 * once here.
	 */
	public void setSheng(String name, String id) {
		if (editOrAddAddress != null) {
			editOrAddAddress.setSheng(name);
			editOrAddAddress.setSheng_id(id);
			setShi("", "");
			onEditOrAddAddress.onShengShi(name, editOrAddAddress.getShi());
		}
	}

	/**
	 * yu is cleared first, so the listener sees onYu("") before onShengShi with the new shi.
	 */
	public void setShi(String name, String id) {
		if (editOrAddAddress != null) {
			editOrAddAddress.setShi(name);
			editOrAddAddress.setShi_id(id);
			setYu("", "");
			onEditOrAddAddress.onShengShi(editOrAddAddress.getSheng(), name);
		}
	}

	public void setYu(String name, String id) {
		if (editOrAddAddress != null) {
			editOrAddAddress.setYu(name);
			editOrAddAddress.setYu_id(id);
			onEditOrAddAddress.onYu(name);
		}
	}

	/**
	 * Each field setter updates the draft and echoes the value to the form listener. With no
	 * draft, nothing changes and nothing fires.
	 */
	public void setPhone(String phone) {
		if (editOrAddAddress != null) {
			editOrAddAddress.setPhone(phone);
			onEditOrAddAddress.onPhone(phone);
		}
	}

	public void setAddress_name(String address_name) {
		if (editOrAddAddress != null) {
			editOrAddAddress.setAddress_name(address_name);
			onEditOrAddAddress.onAddressName(address_name);
		}

	}

	public void setAddress_xiangxi(String Address_xiangxi) {
		if (editOrAddAddress != null) {
			editOrAddAddress.setAddress_xiangxi(Address_xiangxi);
			onEditOrAddAddress.onAddressXiangXi(Address_xiangxi);
		}
	}

	public interface OnEditOrAddAddress {
		public void onPhone(String phone);

		public void onShengShi(String sheng, String shi);

		public void onYu(String yu);

		public void onAddressName(String addressName);

		public void onAddressXiangXi(String xiangXi);
	}

	/**
	 * Registering replays the current draft into the listener in a fixed order: name, phone, sheng
	 * with shi, yu, then the detail line. This lets a form fill itself when it attaches. With no
	 * draft, the listener is only stored.
	 */
	public void requestEditOrAddAddress(
			OnEditOrAddAddress onEditOrAddAddress) {
		this.onEditOrAddAddress = onEditOrAddAddress;
		if (editOrAddAddress != null) {
			onEditOrAddAddress.onAddressName(editOrAddAddress
					.getAddress_name());
			onEditOrAddAddress.onPhone(editOrAddAddress.getPhone());
			onEditOrAddAddress.onShengShi(editOrAddAddress.getSheng(),
					editOrAddAddress.getShi());
			onEditOrAddAddress.onYu(editOrAddAddress.getYu());
			onEditOrAddAddress.onAddressXiangXi(editOrAddAddress
					.getAddress_xiangxi());
		}
	}
}
