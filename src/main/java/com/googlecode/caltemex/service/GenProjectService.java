/*
 * Service contract that generates a project from the given properties and may throw any exception.
 */
package com.googlecode.caltemex.service;

import com.googlecode.caltemex.service.base.BaseService;

import java.util.Properties;

/**
 * GenProjectService.
 */
public interface GenProjectService extends BaseService {

    void genProject(Properties properties) throws Exception;

}
