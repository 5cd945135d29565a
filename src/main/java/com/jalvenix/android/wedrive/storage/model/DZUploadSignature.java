/*
 * Holds a response with a result code, a server message and a list of endpoint and authorization
 * pairs; it is Serializable only and has no Parcelable support.
 */
package com.jalvenix.android.wedrive.storage.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DZUploadSignature implements Serializable
{
	private static final long serialVersionUID = 7935000374505210000L;

	public ArrayList<ResultList> resultList;

	public String resultCode;
	public String serverMsg;

	/**
	 * One entry of resultList pairing an endpoint with its authorization value.
	 */
	public class ResultList implements Serializable
	{
		private static final long serialVersionUID = 7935000374505211000L;

		public String Endpoint;
		public String Authorization;
	}
}
