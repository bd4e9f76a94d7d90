/*
 * Pairs a part number with that part's downloaded bytes; comparison uses the part number alone, so
 * sorting restores part order.
 */
package com.ca.AmazonLibrary;

public class DownloadPartData implements Comparable<DownloadPartData>{

    private Integer partNumber;
    private byte[] downloadedPart;

    public Integer getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(Integer partNumber) {
        this.partNumber = partNumber;
    }

    public byte[] getDownloadedPart() {
        return downloadedPart;
    }

    public void setDownloadedPart(byte[] downloadedPart) {
        this.downloadedPart = downloadedPart;
    }

    /**
     * Throws NullPointerException if either part number is unset.
     */
    public int compareTo(DownloadPartData o) {
        return this.partNumber.compareTo(o.partNumber);
    }
}
