// Stand-in for Google Play services' fitness DataSource: where a data set comes from (app, name,
// raw or derived) and its data type.
package com.google.android.gms.fitness.data;

import android.content.Context;

public class DataSource {
	public static final int TYPE_RAW = 0;

	public static class Builder {
		private String appPackageName;
		private DataType dataType;
		private String name;
		/**
		 * Defaults to raw here, so build() never needs setType; the real builder rejects a missing
		 * type.
		 */
		private int type = TYPE_RAW;

		public Builder setAppPackageName(Context context) {
			appPackageName = context.getPackageName();
			return this;
		}

		public Builder setDataType(DataType dataType) {
			this.dataType = dataType;
			return this;
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setType(int type) {
			this.type = type;
			return this;
		}

		public DataSource build() {
			if (dataType == null) {
				throw new IllegalStateException("Must set data type");
			}
			return new DataSource(appPackageName, dataType, name, type);
		}
	}

	final String appPackageName;
	final DataType dataType;
	final String name;
	final int type;

	private DataSource(String appPackageName, DataType dataType, String name, int type) {
		this.appPackageName = appPackageName;
		this.dataType = dataType;
		this.name = name;
		this.type = type;
	}
}
