/*
 * Plain holder of an app version number, its description and a path.
 */
package com.lanrolix.exam.Global.Bean;

/**
 * 类描述：AppUpdate
 */
public class AppUpdate {

     public int AppVersion;
     public String Desc;
     public String Path;
}
