/*
 * Service contract with one entry point, doExecute, which Main runs.
 */
package com.googlecode.caltemex.service;

import com.googlecode.caltemex.service.base.BaseService;

/**
 * MainService.
 */
public interface MainService extends BaseService {

    void doExecute();

}
