/*
 * Builds a reply for the game as a map of fields and sends it as JSON through
 * SDKFeiDouAndroid.callGame("receiveCall", json). A new result sets "call" to its type and "code"
 * to "0". error switches the code to "1" and success sets it to "0", and both store the payload
 * under "v". sub returns a wrapper over a nested map shared with the parent, so writes through it
 * appear in the parent's JSON.
 */
package com.landetor.lib;

import com.at.plat_sdk.feidou.SDKFeiDouAndroid;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameResult {

    public Map<String,Object> params = new HashMap<>();

    public String type = "";


    /**
     * Wraps the given map without copying, so sub results write straight into their parent; type
     * stays "".
     */
    private GameResult(Map<String,Object> params){
        this.params = params;
    }

    public GameResult(String type){
        this.type = type;
        call(type);
        // Example: new GameResult("plugins").put("a", 1) prints as
        // {"call":"plugins","code":"0","a":1}, with key order not fixed because the map is a
        // HashMap.
        params.put("code","0");
    }

    public void call(String p){
        params.put("call",p);
    }

    public GameResult error(String error){
        params.put("code","1");
        return value(error);
    }

    public static GameResult onError(String error){
        return new GameResult("err").error(error);
    }

    public GameResult success(Object v){
        params.put("code","0");
        return value(v);
    }

    public GameResult put(String p,Object v){
        params.put(p,v);
        return this;
    }

    public GameResult value(Object v){
        params.put("v",v);
        return this;
    }

    public GameResult sub(String p){
        Object sub = params.get(p);

        Map<String,Object> subParams;

        if(sub!=null){
            // Unchecked cast: a non-map value already stored under p throws ClassCastException.
            subParams = (Map<String, Object>) sub;
        }else {
            subParams = new HashMap<>();
            params.put(p,subParams);
        }

        return new GameResult(subParams);
    }

    public Object get(String p){
        Object res = params.get(p);
        if(res == null){
            // Missing or null entries read as "" instead of null.
            return "";
        }
        return res;
    }

    @Override
    public String toString() {
        // JSONObject turns nested maps from sub into nested JSON objects.
        JSONObject output = new JSONObject(params);
        return output.toString();
    }

    public void send(){
        SDKFeiDouAndroid.callGame("receiveCall",this.toString());
    }
}
