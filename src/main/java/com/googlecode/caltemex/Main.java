/*
 * Starts the program: calls init on the object from Cache.getInstance(), fetches the bean named
 * main as a MainService and runs doExecute; any exception only has its message printed.
 */
package com.googlecode.caltemex;

import com.googlecode.caltemex.common.Cache;
import com.googlecode.caltemex.service.MainService;
import com.googlecode.caltemex.service.base.ServiceSupport;

/**
 * 程序主方法.
 */
public class Main extends ServiceSupport<Main> {

    public static void main(String[] args) {
        try {
            Cache.getInstance().init();
            MainService mainService = Cache.getInstance().getBean("main", MainService.class);
            mainService.doExecute();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

}
