/*
 * Holds one user's profile, tokens and body measures as a plain value. The no-argument constructor
 * stamps both times with the current clock. The full constructor sets every stored field except
 * location, which stays null until setLocation. Some fields are read-only after construction and
 * others have setters.
 */
package com.garveto.library.storage;

import android.location.Location;

/**
 * The signed-in user. A new value has empty strings, so an empty email means signed out.
 */
public class UserValue {

    /**
     * Both times are epoch milliseconds when set by the no-argument constructor.
     */
    private long startTime;
    private long timestamp;
    private String name = "";
    private String email = "";
    private String id = "";
    private String token = "";
    /**
     * Stored and returned as the same array reference, with no copy.
     */
    private byte[] photo;
    private int age;
    private int gender;
    private float height;
    private float weight;
    /**
     * Set directly, through the constructor or setImc, and never computed here from height and
     * weight.
     */
    private float imc;
    private String diagnostic = "";
    private String zipCode = "";
    private int useLocation;
    private Location location;

    /**
     * Leaves the strings empty and the numbers zero.
     */
    public UserValue() {
        startTime = System.currentTimeMillis();
        timestamp = startTime;
    }

    /**
     * Takes every value as given; a null string passed here replaces the empty default.
     */
    public UserValue(long startTime, long timestamp, String name, String email, String id, String token, byte[] photo,
                     int age, int gender, float height, float weight, float imc, String diagnostic, String zipCode,
                     int useLocation) {
        this.startTime = startTime;
        this.timestamp = timestamp;
        this.name = name;
        this.email = email;
        this.id = id;
        this.token = token;
        this.photo = photo;
        this.age = age;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.imc = imc;
        this.diagnostic = diagnostic;
        this.zipCode = zipCode;
        this.useLocation = useLocation;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Age bucket used as the bubble chart x value: up to 25, 35, 45, 55, 65, 75 and above.
     */
    public int getAgeRange() {
        // Each limit is the top age of its bucket.
        int[] limits = {25, 35, 45, 55, 65, 75};
        int range = 0;
        // Counts the limits the age is above: 25 gives 0, 40 is above 25 and 35 but not 45 so
        // gives 2, and 80 passes all six and gives 6.
        while (range < limits.length && age > limits[range]) {
            range++;
        }
        return range;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getImc() {
        return imc;
    }

    public void setImc(float imc) {
        this.imc = imc;
    }

    public String getDiagnostic() {
        return diagnostic;
    }

    public void setDiagnostic(String diagnostic) {
        this.diagnostic = diagnostic;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Stored as an int, so any non-zero value counts as true.
     */
    public boolean isUseLocation() {
        return useLocation != 0;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
