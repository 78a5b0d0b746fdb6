/*
 * Reads a properties file into a new Properties object. Any failure, such as a missing file,
 * returns an empty or partly filled object instead of throwing.
 */
package com.drarivik.khealth.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class PropertiesLoader {

    public static Properties loadProperties(File propertyFile) {
        Properties properties = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(propertyFile);
            properties.load(in);
        } catch (Exception ex) {
            //ignore
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        return properties;
    }

}
