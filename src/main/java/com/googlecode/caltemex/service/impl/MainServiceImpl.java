/*
 * Runs the main task by fetching the project generator from the shared cache and passing it the
 * loaded configuration properties.
 */
package com.googlecode.caltemex.service.impl;

import com.googlecode.caltemex.common.Cache;
import com.googlecode.caltemex.service.GenProjectService;
import com.googlecode.caltemex.service.MainService;
import com.googlecode.caltemex.service.base.ServiceSupport;

/**
 * MainService.
 */
public class MainServiceImpl extends ServiceSupport<MainServiceImpl> implements MainService {

    @Override
    public void doExecute() {
        try {
            // Needs Cache.init to have run first; otherwise the lookup gives null and the next
            // call fails.
            GenProjectService genProjectService = Cache.getInstance().getBean("genProject", GenProjectService.class);
            genProjectService.genProject(Cache.getInstance().getProperties());
        } catch (Exception e) {
            // Main prints only the message, so it is kept.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

}
