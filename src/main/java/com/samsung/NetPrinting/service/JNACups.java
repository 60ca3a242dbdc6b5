/*
 * Binds the native CUPS client library through JNA so Java code can build IPP requests, send them
 * to the print server, read response attributes, and list, print or cancel jobs. INSTANCE loads
 * the library once, and each method is matched by name to the C function of the same name. A
 * request is made with ippNewRequest, filled with ippAddString or ippAddInteger, and sent over a
 * connection from httpConnectEncrypt with cupsDoRequest or cupsDoFileRequest. The response is then
 * walked with the attribute getters, ippDelete frees it, and httpClose ends the connection.
 */
package com.samsung.NetPrinting.service;

import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.PointerByReference;

import java.util.Arrays;
import java.util.List;

/**
* The JNACups is a interface by implementing the library we access the CUPS C native interface.
* Part of printer management require CUPS Knowledge on your part.
*/
public interface JNACups extends Library {

	/**
	 * Loaded when the interface is first used; if the native library cannot be found, JNA throws
	 * UnsatisfiedLinkError and the interface cannot be initialized.
	 */
	JNACups INSTANCE = Native.loadLibrary("cups", JNACups.class);

	String cupsServer();

	int ippPort();

	Pointer cupsEncryption();

	Pointer httpConnectEncrypt(String host, int port, Pointer encrypt);

	Pointer cupsDoRequest(Pointer http, Pointer request, String resource);

	Pointer ippNewRequest(int op);

	Pointer ippGetString(final Pointer attr, int element, Pointer language);

	/**
	 * Overload of the same C function: JNA turns the returned char pointer into a Java String,
	 * while the Pointer form keeps the raw address.
	 */
	String ippGetString(final Pointer ipp, int element, String language);

	/**
	 * The assembled URI is written into the caller's Memory buffer, and at most urilen bytes of it
	 * may be used.
	 */
	int httpAssembleURI(int uri_status, final Memory uri, int urilen, String scheme, String username, String host, int port, String resource);

	String ippTagString(int tag);

	int ippTagValue(String name);

	int ippEnumValue(String attrname, String name);

	String ippEnumString(String attrname, int val);

	int ippOpValue(String name);

	Pointer ippFirstAttribute(Pointer request);

	Pointer ippNextAttribute(Pointer request);

	String ippGetName(final Pointer attr);

	Pointer ippFindAttribute(final Pointer ipp, String name, int type);

	Pointer ippFindNextAttribute(final Pointer ipp, String name, int type);

	int ippAddString(final Pointer ipp, int group, int type, String name, String language, String value);

	int ippAddInteger(final Pointer ipp, int group, int type, String name, int value);

	int ippGetCount(final Pointer attr);

	int ippGetValueTag(final Pointer attr);

	int ippGetInteger(final Pointer attr, int element);


	void ippDelete(Pointer ipp);

	void httpClose(Pointer http);

	int cupsPrintFile(String printer, String filename, String title, int numOptions, Pointer options);

	int cupsCancelJob(String printer, int job_id);

	Pointer cupsDoFileRequest(Pointer http, Pointer request, String resource, String filename);

	/**
	 * Stores the address of a native job array in jobs and returns the number of entries in it.
	 */
	int cupsGetJobs(PointerByReference jobs, String name, int myJobs, int whichJobs);

public class _CUPS_JOB_S extends Structure {

		public int id;

		public String dest;

		public String title;

		public String user;

		public String format;

		public int state;

		public int size;

		public int priority;

		public NativeLong completed_time; // time_t

		public NativeLong creation_time;

		public NativeLong processing_time;

		/**
		 * JNA lays out fields in this order, so it must match the C job structure exactly; one
		 * wrong position shifts every later field.
		 */
		protected  List<String> getFieldOrder(){
			return Arrays.asList(new String[] {"id", "dest", "title", "user", "format", "state", "size", "priority", "completed_time", "creation_time", "processing_time"});
		}

		public _CUPS_JOB_S() {
			super();
		}
		/**
		 * Maps the structure onto existing native memory and copies its values into the Java
		 * fields at once.
		 */
		public _CUPS_JOB_S(Pointer p) {
			super(p);
			read();
		}
	}

	public class _CUPS_JOB_T extends Structure {

		public _CUPS_JOB_S job;

		protected  List<String> getFieldOrder(){
			return Arrays.asList(new String[] {"job"});}

			public _CUPS_JOB_T() {
				super();
			}

			public _CUPS_JOB_T(Pointer p) {
				super(p);
				read();
			}
	}

}
