package net.dalravo.mobile.utils;

/**
 * Shared topic enums and small helpers.
 */
public class Common {

	/**
	 * Same 32-character lowercase hex MD5 as MD5.get32MD5Str; used to name cached image files.
	 */
	public static String md5(String str) {
		// Hashes the UTF-8 bytes, so equal strings always give the same file name.
		return MD5.get32MD5Str(str);
	}

	/**
	 * File name extensions, without the dot.
	 */
	public static class Prefix {
		public static final String Png = "png";
	}

	/**
	 * Which topic field is being edited. Each constant's type string matches its name.
	 */
	public static enum EditType {
		/**
		 * StringToEnum compares against these strings and not against the constant names.
		 */
		EvaluateValue("EvaluateValue"), GiveTo("GiveTo"), Grade("Grade"), Kind("Kind"), NumLimit(
				"NumLimit"), PictureLimit("PictureLimit"), TextLimit("TextLimit"), Time("Time");

		public String type;

		/**
		 * Returns null when no type matches, including for a null argument.
		 */
		public static EditType StringToEnum(String str) {
			for (EditType t : values()) {
				// Case-sensitive: "grade" matches nothing. A null str never equals a type, so it
				// falls through to null.
				if (t.type.equals(str)) {
					return t;
				}
			}
			return null;
		}

		private EditType(String type) {
			this.type = type;
		}
	}

	/**
	 * How students are chosen when a topic is filled in: all at once (Batch), those already done
	 * (Finish) or those not done yet (NotFinish). Each constant's type string matches its name.
	 */
	public static enum SelectStudentType {
		Batch("Batch"), Finish("Finish"), NotFinish("NotFinish");

		public String type;

		/**
		 * Returns null when no type matches, including for a null argument.
		 */
		public static SelectStudentType StringToEnum(String str) {
			for (SelectStudentType t : values()) {
				// Case-sensitive, like EditType.StringToEnum.
				if (t.type.equals(str)) {
					return t;
				}
			}
			return null;
		}

		private SelectStudentType(String type) {
			this.type = type;
		}
	}

}
