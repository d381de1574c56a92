// Stand-in for the maker's repackaged fastjson: hands on to the served com.alibaba:fastjson.
package com.xh.fastjson;

public class JSONObject extends com.alibaba.fastjson.JSONObject {
}
