/*
 * Holds one record of readings, user profile figures, location and labels as plain fields. Each
 * field starts at 0 or the string "#" until it is set. The large constructor is the only way to
 * set lfhf, latitude, longitude, rmssdcv and zipCode, because their setters are private. Every
 * other field also has a public setter, so those fields can still change after construction.
 * Nothing is validated or derived: getters return exactly what was last stored, and imc is kept as
 * given rather than computed from height and weight.
 */
package com.garveto.library.storage;

public class HeartValue {
	/**
	 * timestamp and startTime are separate longs, and the constructor takes them in the reverse
	 * order: startTime first, then timestamp.
	 */
	private long timestamp = 0;
	private long startTime = 0;
	private float rmssd = 0;
	private float rmssdcv = 0;
	private float co = 0;
	private float lfhf = 0;
	private float d2 = 0;
	private int sp = 0;
	private int dp = 0;
	private double longitude = 0;
	private double latitude = 0;
	private float sdnn = 0;
	private float pnn50 = 0;
	private int rr = 0;
	private int raw = 0;
	private int bpm = 0;
	private int sync = 0;
	private int accuracy = 0;
	private float spo2 = 0;
	private int anxiety = 0;
	private int smell = 0;
	private float temperature = 0;
	private int age = 0;
	private int gender = 0;
	private float height = 0;
	private float weight = 0;
	/**
	 * "#" is the placeholder for every String field that has not been set. A null passed to a
	 * setter or to the constructor replaces it with null, so readers cannot count on a non-null
	 * value.
	 */
	private String diagnostic = "#";
	private float imc = 0;
	private String user = "#";
	private String sku = "#";
	private String sensor = "#";
	private String tags = "#";
	private String zipCode = "#";
	
	/**
	 * The five private setters below are called only from the constructor, so their fields cannot
	 * change once the object exists.
	 */
	private void setLFHF(float lfhf) {
		this.lfhf = lfhf;
	}
	private void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	private void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	private void setRmssdcv(float rmssdcv) {
		this.rmssdcv = rmssdcv;
	}
	private void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	
	public int getAccuracy() {
		return accuracy;
	}

	public int getAge() {
		return age;
	}
	
	public int getAnxiety() {
		return anxiety;
	}

	public int getBpm() {
		return bpm;
	}

	public float getCo() {
		return co;
	}

	public float getD2() {
		return d2;
	}

	public String getDiagnostic() {
		return diagnostic;
	}

	public int getDp() {
		return dp;
	}
	
	public int getGender() {
		return gender;
	}

	public float getHeight() {
		return height;
	}
	
	public float getImc() {
		return imc;
	}
	
	public float getLFHF() {
		return lfhf;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getPnn50() {
		return pnn50;
	}

	public int getRaw() {
		return raw;
	}
	
	public float getRmssd() {
		return rmssd;
	}
	
	public float getRmssdcv() {
		return rmssdcv;
	}

	public int getRr() {
		return rr;
	}
	
	public float getSdnn() {
		return sdnn;
	}

	public String getSensor() {
		return sensor;
	}

	public String getSku() {
		return sku;
	}

	public int getSmell() {
		return smell;
	}

	public int getSp() {
		return sp;
	}

	public float getSpo2() {
		return spo2;
	}

	public long getStartTime() {
		return startTime;
	}
	
	public int getSync() {
		return sync;
	}
	
	public String getTags() {
		return tags;
	}

	public float getTemperature() {
		return temperature;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public String getUser() {
		return user;
	}

	public float getWeight() {
		return weight;
	}
	
	public String getZipCode() {
		return zipCode;
	}
	
	/**
	 * The public setters store the argument as is, with no range check, so a negative age or any
	 * out-of-range reading is kept unchanged.
	 */
	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public void setAge(int age) {
		this.age = age;
	}
	
	public void setAnxiety(int anxiety) {
		this.anxiety = anxiety;
	}

	public void setBpm(int bpm) {
		this.bpm = bpm;
	}

	public void setCo(float co) {
		this.co = co;
	}

	public void setD2(float d2) {
		this.d2 = d2;
	}

	public void setDiagnostic(String diagnostic) {
		this.diagnostic = diagnostic;
	}

	public void setDp(int dp) {
		this.dp = dp;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setImc(float imc) {
		this.imc = imc;
	}

	public void setPnn50(float pnn50) {
		this.pnn50 = pnn50;
	}

	public void setRaw(int raw) {
		this.raw = raw;
	}

	public void setRmssd(float rmssd) {
		this.rmssd = rmssd;
	}

	public void setRr(int rr) {
		this.rr = rr;
	}

	public void setSdnn(float sdnn) {
		this.sdnn = sdnn;
	}

	public void setSensor(String sensor) {
		this.sensor = sensor;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setSmell(int smell) {
		this.smell = smell;
	}

	public void setSp(int sp) {
		this.sp = sp;
	}

	public void setSpo2(float spo2) {
		this.spo2 = spo2;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	/**
	 * Arguments are positional, and many neighbours share a type, such as the five floats co,
	 * rmssd, rmssdcv, lfhf and d2. Swapping two of them still compiles but silently stores values
	 * in the wrong fields, so callers must follow this exact order, which differs from the order
	 * of the setter calls below.
	 */
	public HeartValue(long startTime, long timestamp, String user, int raw, int rr, int bpm, float co, float rmssd, float rmssdcv, float lfhf, float d2, int sp, int dp, int accuracy, String sensor, String sku, int sync, float spo2, int smell, float temperature, String tags, int age, int gender, float height, float weight, String diagnostic, float imc, String zipCode, double latitude, double longitude, float sdnn, float pnn50, int anxiety) {
		super();
		// Each setter writes its own field, so the order of these calls has no effect on the
		// resulting object.
		setTimestamp(timestamp);
		setStartTime(startTime);
		setRr(rr);
		setRaw(raw);
		setAccuracy(accuracy);
		setUser(user);
		setCo(co);
		setRmssd(rmssd);
		setRmssdcv(rmssdcv);
		setBpm(bpm);
		setD2(d2);
		setLFHF(lfhf);
		setSp(sp);
		setDp(dp);
		setSensor(sensor);
		setSku(sku);
		setSync(sync);
		setSpo2(spo2);
		setTemperature(temperature);
		setSmell(smell);
		setTags(tags);
		setAge(age);
		setGender(gender);
		setWeight(weight);
		setHeight(height);
		setDiagnostic(diagnostic);
		setImc(imc);
		setZipCode(zipCode);
		setLongitude(longitude);
		setLatitude(latitude);
		setSdnn(sdnn);
		setPnn50(pnn50);
		setAnxiety(anxiety);
	}
}
