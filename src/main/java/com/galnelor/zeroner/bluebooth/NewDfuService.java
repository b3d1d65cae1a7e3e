package com.galnelor.zeroner.bluebooth;

import com.galnelor.zeroner.firmwareDFU.DfuService;

/**
 * The update service of the I6HR/I6NH/I6PB bands (.img files). Started with the same extras
 * and answering with the same broadcasts as DfuService, whose file transfer it uses.
 */
public class NewDfuService extends DfuService {
}
