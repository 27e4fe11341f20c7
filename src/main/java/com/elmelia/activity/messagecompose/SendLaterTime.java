/*
 * Holds when a deferred send should happen, as an absolute date, a relative Delay, or both, and
 * converts them to and from versioned JSON. updateDate recomputes the date by adding the delay to
 * the current time. Delay serializes itself with toJson and fromJson, and Codec nests the same
 * Delay JSON object under "delay" next to the date in milliseconds.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.utils.AppUtils;

import java.util.Date;

import app.json.JsonUtils;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class SendLaterTime {
   public Date date;
   public Delay delay;

   /**
    * Leaves date unchanged when there is no delay.
    */
   public void updateDate() {
      if (delay != null) {
         date = delay.computeDate();
      }
   }

   public static class Delay {
      /**
       * The unit values are stored as given and never normalized, so secs = 90 stays 90 rather
       * than becoming 1 min 30 s.
       */
      int secs;
      int mins;
      int hours;
      int days;
      int weeks;

      /**
       * Null input gives null. The JSON must carry "v" equal to 1; a missing "v" reads as -1 and
       * so fails the assertEquals check. Missing unit keys default to 0, and malformed JSON is
       * rethrown as RuntimeException.
       */
      public static Delay fromJson(String sLastDelay) {
         if (sLastDelay == null) {
            return null;
         }
         try {
            JSONObject json = new JSONObject(sLastDelay);
            int version = JsonUtils.getIntOrDefault(json, "v", -1);
            int expected = 1;
            AppUtils.assertEquals(expected, version);
            Delay instance;
            instance = new Delay();
            instance.secs = JsonUtils.getIntOrDefault(json, "secs", 0);
            instance.mins = JsonUtils.getIntOrDefault(json, "mins", 0);
            instance.hours = JsonUtils.getIntOrDefault(json, "hours", 0);
            instance.days = JsonUtils.getIntOrDefault(json, "days", 0);
            instance.weeks = JsonUtils.getIntOrDefault(json, "weeks", 0);
            return instance;
         } catch (JSONException e) {
            throw new RuntimeException(e);
         }
      }

      /**
       * Two nulls are equal and one null is not; otherwise all five units must match as stored. So
       * 60 secs and 1 min are not equal.
       */
      public static boolean equalDelays(Delay sendLaterDelay, Delay lastDelay) {
         if (sendLaterDelay == null && lastDelay == null) {
            return true;
         }
         if (sendLaterDelay == null || lastDelay == null) {
            return false;
         }
         if (sendLaterDelay.secs != lastDelay.secs) {
            return false;
         }
         if (sendLaterDelay.mins != lastDelay.mins) {
            return false;
         }
         if (sendLaterDelay.hours != lastDelay.hours) {
            return false;
         }
         if (sendLaterDelay.days != lastDelay.days) {
            return false;
         }
         if (sendLaterDelay.weeks != lastDelay.weeks) {
            return false;
         }
         return true;
      }

      /**
       * Null gives null; otherwise it produces the JSON from toJsonObject, indented one space per
       * level.
       */
      public static String toJson(Delay sendLaterDelay) {
         if (sendLaterDelay == null) {
            return null;
         }
         JSONObject object = toJsonObject(sendLaterDelay);
         try {
            return object.toString(1);
         } catch (JSONException e) {
            throw new RuntimeException(e);
         }
      }

      private static JSONObject toJsonObject(Delay sendLaterDelay) {
         if (sendLaterDelay == null) {
            return null;
         }
         try {
            JSONObject json = new JSONObject();
            json.put("v", 1);
            json.put("secs", sendLaterDelay.secs);
            json.put("mins", sendLaterDelay.mins);
            json.put("hours", sendLaterDelay.hours);
            json.put("days", sendLaterDelay.days);
            json.put("weeks", sendLaterDelay.weeks);
            return json;
         } catch (JSONException e) {
            throw new RuntimeException(e);
         }
      }

      /**
       * Adds the units to the current time in the order seconds, minutes, hours, then days, with
       * each week folded in as 7 days. Example: days 2 and weeks 1 add 9 days.
       */
      public Date computeDate() {
         Date date = AppUtils.getCurrentDate();
         date = DateUtils.certainSecondsLater(date, secs);
         date = DateUtils.certainMinutesLater(date, mins);
         date = DateUtils.certainHoursLater(date, hours);
         date = DateUtils.certainDaysLater(date, days + weeks * 7);
         return date;
      }

      @Override
      public String toString() {
         JSONObject json = toJsonObject(this);
         // Returns Object's identity string followed by the compact JSON.
         return super.toString() + json.toString();
      }
   }

   /**
    * The stored form: JSON with the date in milliseconds and the delay as Delay writes it. Null
    * gives null both ways.
    */
   public static class Codec {
      /**
       * Always writes "v" as 1. The date and delay keys are omitted when null, so decode leaves
       * those fields null.
       */
      public static String encode(SendLaterTime time) {
         if (time == null) {
            return null;
         }
         try {
            JSONObject json = new JSONObject();
            json.put("v", 1);
            if (time.date != null) {
               json.put("date", time.date.getTime());
            }
            if (time.delay != null) {
               json.put("delay", Delay.toJsonObject(time.delay));
            }
            return json.toString();
         } catch (JSONException e) {
            throw new RuntimeException(e);
         }
      }

      /**
       * The outer "v" is not read here. The nested delay is checked by Delay.fromJson, so its own
       * "v" must be 1.
       */
      public static SendLaterTime decode(String s) {
         if (s == null) {
            return null;
         }
         try {
            JSONObject json = new JSONObject(s);
            SendLaterTime time = new SendLaterTime();
            if (json.has("date")) {
               time.date = new Date(JsonUtils.getLongOrDefault(json, "date", 0));
            }
            JSONObject delay = json.optJSONObject("delay");
            if (delay != null) {
               // Passed as a string so that Delay.fromJson performs its version check and
               // defaulting.
               time.delay = Delay.fromJson(delay.toString());
            }
            return time;
         } catch (JSONException e) {
            throw new RuntimeException(e);
         }
      }
   }
}
