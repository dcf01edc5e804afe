package com.garritix.brother.brotheraides.common.alioss.bean;

/**
 * A file in object storage: the site it is served from, its object name there, the ETag the store
 * gave it and the local file it came from or went to.
 */
public class CNOSSFileBean {
    public String host;
    public String fileName;
    public String eTag;
    public String localFile;
}
