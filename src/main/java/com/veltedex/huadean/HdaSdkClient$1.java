package com.veltedex.huadean;
