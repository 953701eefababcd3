package com.solderex.sqlite;

import lombok.Data;

/**
 * the raw sqlite request model
 */
@Data
public class RawSqlRequest {

    /**
     * the exec sql
     */
    private String sql;

    /**
     * the sql parameters
     */
    private String[] params;

}
