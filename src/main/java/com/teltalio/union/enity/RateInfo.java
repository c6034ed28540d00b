/*
 * Holds seven string values read from JSON keys with the same letters, with no setters, so they
 * cannot be changed after construction. The lower-case fields c and r are filled from the keys "C"
 * and "R".
 */
package com.teltalio.union.enity;

import java.io.Serializable;

import org.json.JSONObject;

public class RateInfo  implements Serializable{
     private  String c,r,F,RT,I,CCP,SCP;

     /**
      * A null object leaves all seven fields null. Missing keys give empty strings.
      */
     public RateInfo(JSONObject jsonObject){
          if(jsonObject != null){
               this.F = jsonObject.optString("F");
               this.r = jsonObject.optString("R");
               this.c = jsonObject.optString("C");
               this.RT = jsonObject.optString("RT");
               this.I = jsonObject.optString("I");
               this.SCP = jsonObject.optString("SCP");
               this.CCP = jsonObject.optString("CCP");
          }
     }

     public String getC() {
          return c;
     }

     public String getR() {
          return r;
     }

     public String getRT() {
          return RT;
     }

     public String getF() {
          return F;
     }

     public String getI() {
          return I;
     }

     public String getSCP() {
          return SCP;
     }

     public String getCCP() {
          return CCP;
     }
}
