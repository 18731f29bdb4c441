/*
 * Treats a response as empty when it is null or when its result is null, whatever its other fields
 * hold.
 */
package com.cynelin.multiquery.api;

import com.cynelin.multiquery.response.BaseResponse;

public class ResponseChecker {

    public static boolean isEmpty(BaseResponse response){
        if(response == null || response.getResult() == null ){
            return true;
        }else{
            return false;
        }
    }
}
