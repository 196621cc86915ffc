/*
 * Converts a Serializable object to Base64 text and back using standard Java object serialization,
 * so that objects can be stored as SharedPreferences strings, as AppPrefs does with NetworkData.
 * serialize returns null on any failure; deserialize returns null on stream, class-lookup and cast
 * errors.
 */
package com.brarotra.sdk.internal.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Util for serialization
 */
public class SerializationUtil {

    // ==============================================================
    // Methods
    // ==============================================================

    /**
     * Serialize object
     * @param object - {@link Serializable}
     * @return {@link java.lang.String}
     */
    public static String serialize(Serializable object){

        String result = null;

        try
        {
            ByteArrayOutputStream byteStream =  new ByteArrayOutputStream();
            ObjectOutputStream oos =            new ObjectOutputStream(byteStream);
            oos.writeObject(object);
            // close() flushes the ObjectOutputStream's buffer; reading byteStream before this
            // would give a truncated stream.
            oos.close();

            result = new String(Base64.encode(byteStream.toByteArray(), Base64.DEFAULT));
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }

        return result;
    }


    /**
     * De-serialize object
     * @param s - {@link java.lang.String} of object
     * @return deserialized object, or null on failure
     */
    public static Object deserialize(String s){

        Object deSerializedObject = null;

        try {
            // Text that is not valid Base64 makes decode throw IllegalArgumentException, which
            // none of the catch blocks below handle, so it reaches the caller; loadNetworkData
            // catches Exception and so also covers it.
            byte[] b = Base64.decode(s.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bi = new ByteArrayInputStream(b);
            ObjectInputStream si = new ObjectInputStream(bi);
            // ClassNotFoundException arises when the stored class name is not present in the
            // running build.
            deSerializedObject = si.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e){
            e.printStackTrace();
        }

        return deSerializedObject;
    }
}
