/*
 * Doctor profile data with helpers that derive display text and links from it: joined addresses,
 * an image URL on the API base, a web address from url, and a dial intent for a phone number.
 */
package com.elbetec.praxis_app.account.model;

import common.ServiceLocator;
import common.StringResources;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.core.services.NetworkingService;

import java.util.ArrayList;
import java.util.List;

public class Doctor {
	public String ID = "";
	public String userID = "";
	public String name = "";
	public String url = "";
	public List<Colleague> colleagues = new ArrayList<>();
	public List<DoctorSchedule> schedule = new ArrayList<>();
	public Long publicKeyId;
	public String praxis_id = "";
	public String phone = "";
	public String lv = "";
	public String kv = "";
	public Boolean hasApp = false;
	public String type = "";
	public String chatStatusMessage;

	public String image = "";
	@Deprecated
	public String zip = "";
	@Deprecated
	public String street = "";
	@Deprecated
	public String city = "";
	public List<DoctorAddress> addresses = new ArrayList<>();
	public List<DoctorLink> links = new ArrayList<>();
	public List<DoctorChatMark> chatMarks = new ArrayList<>();
	public String position = "";

	public boolean hasNewOVS = false;
	public transient String keywords;
	public String chatDisableText = "";

	/**
	 * Each address is followed by a blank line and the final trim drops the trailing one; an empty
	 * list gives an empty string.
	 */
	public String getAllAddresses() {
		StringBuffer ostr = new StringBuffer();
		for (DoctorAddress a : addresses) {
			ostr.append(a.toString()).append("\n\n");
		}
		return ostr.toString().trim();
	}

	public String getImageLink() {
		// A leading slash selects getApiBaseUrlWoSlash, any other image value getApiBaseUrl; the
		// image path is appended as is.
		if (image.startsWith("/"))
			return ServiceLocator.getInstance().get(NetworkingService.class).getApiBaseUrlWoSlash() + image;
		else return ServiceLocator.getInstance().get(NetworkingService.class).getApiBaseUrl() + image;
	}

	public String getPraxisUrl() {
		String web_url = StringResources.get("doctor_web");
		if (url != null) {
			if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
				web_url = url;
			} else {
				if (url.indexOf("www.") == 0) web_url = "http://" + url;
				else
					web_url = web_url.replace("%s", url);
			}
		}

		return web_url;
	}

	public boolean hasPhone() {
		return phone != null && !phone.isEmpty();
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; when no app handles it, a short
	 * toast is shown instead of letting the exception escape.
	 */
	public static void call(Context context, final String phone) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + phone));
		try {
			context.startActivity(callIntent);
		} catch (android.content.ActivityNotFoundException exi) {
			Toast.makeText(context, R.string.no_phone_dialer, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public String toString() {
		String txt = name + ", " + position + " [ID:" + ID + "]\n";
		txt += "phone: " + phone + " url: " + url + " praxis_id: " + praxis_id;

		return txt;
	}
}
