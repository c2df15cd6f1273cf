package com.googlecode.caltemex.service.base;

/**
 * BaseService.
 */
public interface BaseService {

}
